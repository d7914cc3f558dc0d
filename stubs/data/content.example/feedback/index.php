<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Feedback</title></head>
<body><h1>Feedback</h1><form method="post"><textarea name="message"></textarea><button>Send</button></form></body></html>
