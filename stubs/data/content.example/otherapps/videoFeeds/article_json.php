[
 {
  "id": 101,
  "Title": "Paper Boats That Float",
  "Author": "Mira Holt",
  "img": [
   "https://content.example/articles/img/101.jpg",
   "https://content.example/articles/img/101-1.jpg",
   "https://content.example/articles/img/101-2.jpg"
  ],
  "decsription": [
   "Fold a square sheet in half to start the hull.",
   "Crease every edge firmly so the boat keeps its shape.",
   "Coat the bottom with wax and it will float for hours."
  ],
  "hastags": [
   "crafts",
   "kids"
  ]
 },
 {
  "id": 102,
  "Title": "Salt Dough Ornaments",
  "Author": "Jon Pike",
  "img": [
   "https://content.example/articles/img/102.jpg",
   "https://content.example/articles/img/102-1.jpg",
   "https://content.example/articles/img/102-2.jpg"
  ],
  "decsription": [
   "Mix two cups of flour with one cup of salt.",
   "Add water slowly until the dough is smooth.",
   "Bake the shapes at a low heat, then paint them."
  ],
  "hastags": [
   "crafts",
   "kids"
  ]
 },
 {
  "id": 103,
  "Title": "Bottle Cap Magnets",
  "Author": "Ana Reyes",
  "img": [
   "https://content.example/articles/img/103.jpg",
   "https://content.example/articles/img/103-1.jpg",
   "https://content.example/articles/img/103-2.jpg"
  ],
  "decsription": [
   "Collect clean bottle caps in bright colours.",
   "Glue a small magnet inside each cap.",
   "Fill the cap with a picture and seal it with clear glue."
  ],
  "hastags": [
   "crafts",
   "kids"
  ]
 }
]