{"languages": ["en", "de", "es", "fr", "pt"]}
