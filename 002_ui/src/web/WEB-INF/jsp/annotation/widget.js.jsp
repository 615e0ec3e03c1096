<%@ page contentType="application/javascript; charset=UTF-8" pageEncoding="UTF-8" %><%@
        taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%--
  The widgets: an element <div class="quavaza-list" data-list="ID"> shows the public list ID, an element
  <div class="quavaza-notes" data-notes="urn:quavaza:doc:N"> the notes of that document, each a page at a
  time, from /api/list/{ID}.json and /api/notes/{document id}.json of this site, loaded as scripts with a
  callback (JSONP), so that the widgets work on any site. --%><c:set var="base"
        value="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/"/>
(function () {
    var base = '${base}', limit = 10, lang = (navigator.language || 'en').substring(0, 2);

    function text(parent, tag, value, href) {
        var element = document.createElement(href ? 'a' : tag);
        if (href) {
            element.href = base + href;
        }
        element.appendChild(document.createTextNode(value == null ? '' : value));
        parent.appendChild(element);
        return element;
    }

    function show(box, path, start) {
        // one callback name a request, counted on the page, so that the script may be included more than once
        var callback = 'quavazaWidget' + (window.quavazaWidgets = (window.quavazaWidgets || 0) + 1),
            script = document.createElement('script');
        script.src = base + path + '?callback=' + callback + '&limit=' + limit + '&start=' + start + '&lang=' + lang;
        window[callback] = function (data) {
            script.parentNode.removeChild(script);
            box.innerHTML = '';
            if (data.errorMessage) {
                text(box, 'p', data.errorMessage);
                return;
            }
            var list = document.createElement('ul'), items = data.__type == 'list' ? data.items.items : data.items;
            if (data.__type == 'list') {
                text(box, 'h3', data.name);
            } else {
                text(box, 'h3', data.translate.articleprefix + ' ' + data.article.name, data.url);
            }
            for (var i = 0; i < items.length; i++) {
                var entry = document.createElement('li');
                if (items[i].__type == 'note') {
                    text(entry, 'p', items[i].content);
                    text(entry, 'span', data.translate.metadata.postedby + ' ');
                    text(entry, 'a', items[i].postedby, items[i].authorUri);
                    text(entry, 'span', ', ' + data.translate.metadata.postedon + ' ' + items[i].postedon);
                } else {
                    text(entry, 'a', items[i].name, items[i].url);
                    text(entry, 'span', ' ' + items[i].authors + (items[i].parent.name ? ', ' + items[i].parent.name : ''));
                }
                list.appendChild(entry);
            }
            box.appendChild(list);
            if (items.length == 0) {
                text(box, 'p', data.__type == 'list' ? data.translate.noarticles : data.translate.nonotes);
            }
            if (data.start > 0) {
                text(box, 'a', data.translate.pagination.previous, '#').onclick = function () {
                    show(box, path, data.start - limit);
                    return false;
                };
            }
            if (data.nextPage) {
                text(box, 'a', ' ' + data.translate.pagination.next, '#').onclick = function () {
                    show(box, path, data.start + limit);
                    return false;
                };
            }
        };
        document.getElementsByTagName('head')[0].appendChild(script);
    }

    var boxes = document.getElementsByTagName('div');
    for (var i = 0; i < boxes.length; i++) {
        if (boxes[i].getAttribute('data-list')) {
            show(boxes[i], 'api/list/' + boxes[i].getAttribute('data-list') + '.json', 0);
        } else if (boxes[i].getAttribute('data-notes')) {
            show(boxes[i], 'api/notes/' + boxes[i].getAttribute('data-notes') + '.json', 0);
        }
    }
})();
