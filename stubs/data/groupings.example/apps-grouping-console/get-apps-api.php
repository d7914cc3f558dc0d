{
  "home": {
    "groups": [
      {
        "id": "1",
        "name": "Fitness",
        "shortDescription": "Move every day",
        "imageUrl": "https://groupings.example/images/fitness.png",
        "apps": [
          {"id": "11", "name": "Aerobics", "packageName": "org.sample.aerobics", "frontImageUrl": "https://groupings.example/images/aerobics.png", "backImageUrl": "https://groupings.example/images/aerobics_back.png", "color": "#2E7D32"},
          {"id": "12", "name": "Keto Meals", "packageName": "org.sample.keto", "frontImageUrl": "https://groupings.example/images/keto.png", "backImageUrl": "https://groupings.example/images/keto_back.png", "color": "#EF6C00"}
        ]
      },
      {
        "id": "2",
        "name": "Creative",
        "shortDescription": "Make something new",
        "imageUrl": "https://groupings.example/images/creative.png",
        "apps": [
          {"id": "21", "name": "Crafts", "packageName": "org.sample.crafts", "frontImageUrl": "https://groupings.example/images/crafts.png", "backImageUrl": "https://groupings.example/images/crafts_back.png", "color": "#1565C0"}
        ]
      }
    ]
  }
}
