{"home": {"plans": [
  {"name": "Talking Openly", "package_name": "plan.talking", "coverImage": "https://content.example/images/plan-talking.png",
   "description": "Seven days of small conversations.", "quote": "Listening is loving.",
   "goals": ["Ask one open question a day", "Share a feeling"],
   "exercises": ["Check-in question", "Mirror listening", "Gratitude note"], "premium": "false"},
  {"name": "Closeness Week", "package_name": "plan.closeness", "coverImage": "https://content.example/images/plan-closeness.png",
   "description": "Daily steps to feel closer.", "quote": "Small moments count.",
   "goals": ["Plan a date", "Hold hands for a minute"],
   "exercises": ["Eye contact minute", "Shared walk"], "premium": "true"}
]}}
