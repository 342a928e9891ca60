// Default parse rule (used when no "rule" is cached): run in the parser page, it gives back the address of the stream the page plays.
(function () {
    var v = document.querySelector('video source') || document.querySelector('video');
    if (v && v.src) return v.src;
    var m = document.documentElement.innerHTML.match(/https?:\/\/[^"'\s<>]+\.(m3u8|mp4)[^"'\s<>]*/);
    return m ? m[0] : '';
})();
