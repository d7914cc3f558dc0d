{"languages": ["en", "de", "es", "fr", "pt"], "courseLanguages": ["en", "de", "es"]}
