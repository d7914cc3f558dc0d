[
  {"category": "relationships"},
  {"category": "communication"},
  {"category": "intimacy"}
]
