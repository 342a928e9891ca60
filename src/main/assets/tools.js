// Default parse rule (used when no "rule" is cached): run over the parser page's HTML, given as `page`, it gives back the address of the stream the page plays, or ''.
var found = page.match(/https?:\/\/[^"'\s<>]+\.(m3u8|mp4)[^"'\s<>]*/);
found ? found[0] : '';
