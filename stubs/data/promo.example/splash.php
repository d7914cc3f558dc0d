{
  "showAds": true,
  "showAssistant": true,
  "showNewAndHot": true,
  "splashes": [
    {"message": "New this week: five talks that bring you closer", "image": "https://promo.example/images/weekly.png", "button": "OK", "type": "display"},
    {"message": "Read the new articles", "image": "https://promo.example/images/articles.png", "button": "Read", "type": "url", "url": "https://app.example/articles"},
    {"message": "Try Premium free for a week", "image": "https://promo.example/images/premium.png", "button": "See Premium", "type": "inapp", "fragment": "otherscheme://app/buypremium"}
  ]
}
