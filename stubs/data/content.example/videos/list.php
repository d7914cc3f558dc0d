[
  {"code": "cm1Listen01", "title": "Listening to your partner", "channel": "Couples Corner", "image": "https://content.example/videos/thumbs/cm1Listen01/hqdefault.jpg", "category": "communication"},
  {"code": "cm2Argue002", "title": "How to argue kindly", "channel": "Couples Corner", "image": "https://content.example/videos/thumbs/cm2Argue002/hqdefault.jpg", "category": "communication"},
  {"code": "cm3Talks003", "title": "Talking about the future", "channel": "Relationship Lab", "image": "https://content.example/videos/thumbs/cm3Talks003/hqdefault.jpg", "category": "communication"},
  {"code": "rm1DateNt01", "title": "Date night ideas at home", "channel": "Relationship Lab", "image": "https://content.example/videos/thumbs/rm1DateNt01/hqdefault.jpg", "category": "romance"},
  {"code": "rm2Letter02", "title": "Writing a love letter", "channel": "Heart Notes", "image": "https://content.example/videos/thumbs/rm2Letter02/hqdefault.jpg", "category": "romance"},
  {"code": "rl1Trust001", "title": "Building trust step by step", "channel": "Relationship Lab", "image": "https://content.example/videos/thumbs/rl1Trust001/hqdefault.jpg", "category": "relationships"},
  {"code": "rl2Space002", "title": "Giving each other space", "channel": "Couples Corner", "image": "https://content.example/videos/thumbs/rl2Space002/hqdefault.jpg", "category": "relationships"},
  {"code": "in1Close001", "title": "Closeness after a long day", "channel": "Heart Notes", "image": "https://content.example/videos/thumbs/in1Close001/hqdefault.jpg", "category": "intimacy"},
  {"code": "in2Touch002", "title": "Talking about touch", "channel": "Relationship Lab", "image": "https://content.example/videos/thumbs/in2Touch002/hqdefault.jpg", "category": "intimacy"},
  {"code": "wb1Stress01", "title": "Handling stress together", "channel": "Heart Notes", "image": "https://content.example/videos/thumbs/wb1Stress01/hqdefault.jpg", "category": "wellbeing"}
]
