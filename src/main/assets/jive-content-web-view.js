// Hands the content body's community links and images, and its in-page anchors, to the app
// through the jiveForAndroid interface that JiveContentWebView adds.
(function () {
    function attributesOf(element) {
        var attributes = {};
        for (var i = 0; i < element.attributes.length; i++) {
            attributes[element.attributes[i].name.toLowerCase()] = element.attributes[i].value;
        }
        return attributes;
    }

    document.addEventListener('click', function (event) {
        var element = event.target;
        while (element && element.tagName !== 'A' && element.tagName !== 'IMG') {
            element = element.parentNode;
        }
        if (!element) {
            return;
        }
        if (element.tagName === 'IMG') {
            if (jiveForAndroid.isJiveImageUrl(element.src)) {
                event.preventDefault();
                jiveForAndroid.onAnchorClick(JSON.stringify({href: element.src}));
            }
            return;
        }
        var href = element.getAttribute('href');
        if (href && href.charAt(0) === '#') {
            var target = document.getElementsByName(href.substring(1))[0] || document.getElementById(href.substring(1));
            event.preventDefault();
            if (target) {
                jiveForAndroid.onScrollToPosition(target.offsetTop);
            }
            return;
        }
        if (!element.hasAttribute('data-objecttype') && !(href && jiveForAndroid.isJiveImageUrl(href))) {
            // a link to elsewhere is left to the WebView, whose client opens it in the browser
            return;
        }
        event.preventDefault();
        jiveForAndroid.onAnchorClick(JSON.stringify(attributesOf(element)));
    }, true);
})();
