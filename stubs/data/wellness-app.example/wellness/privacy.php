<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Privacy policy</title></head>
<body><h1>Privacy policy</h1><p>What the app keeps on your device and what it sends to its server.</p></body></html>
