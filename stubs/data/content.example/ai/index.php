<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Assistant</title></head>
<body><h1>Assistant</h1><p>Ask a question about love and relationships.</p></body></html>
