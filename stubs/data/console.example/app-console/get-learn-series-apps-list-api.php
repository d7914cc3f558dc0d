[{"name": "Communication", "package_name": "course.communication"},
 {"name": "Intimacy", "package_name": "course.intimacy"}]
