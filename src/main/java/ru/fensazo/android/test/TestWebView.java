/*
 * A WebView subclass that loads a fixed, styled HTML article with JavaScript enabled and logs
 * touch, click and JavaScript alert events under one tag, so their order can be compared. Every
 * constructor runs init, which installs the clients and a click listener and schedules the page
 * load. The page body raises a JavaScript alert on each click. The chrome client answers that
 * alert and sets hasJsAlert. On ACTION_UP, onTouchEvent waits 50 ms before reading and clearing
 * that flag, so the log shows whether an alert arrived within that time after the finger lifted.
 */
package ru.fensazo.android.test;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.MotionEventCompat;

/**
 * Both touch overrides log first and then, except for the intercept of ACTION_UP, return WebView's
 * own result. Scrolling and link handling in the page therefore behave as in a plain WebView.
 */
public class TestWebView extends WebView {

    /**
     * Read by the delayed load when it runs, not when the view is built, so a new value assigned
     * within 500 ms of construction is the one shown. The CSS turns off selection and the touch
     * callout on every element, and the viewport meta fixes the scale at 1 with zoom off. The
     * inline script runs once, on DOMContentLoaded or load, whichever comes first, because it
     * removes both listeners. It runs again when the portrait/landscape media match flips. The
     * body's onClick alert is what drives onJsAlert.
     */
    public String data = "<html> " +
            "<head>" +
            "<style>" +
            "*{"+
            "-webkit-touch-callout: none;"+
            "-webkit-user-select: none;"+
            "-khtml-user-select: none;"+
            "-moz-user-select: none;"+
            "-ms-user-select: none;"+
            "user-select: none;"+
            "} " +
            "</style> " +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">" +
            " <style type=\"text/css\">" +
            "body { " +
            "font-family: Helvetica,Verdana,Arial,sans-serif; " +
            "font-size: 1em; " +
            "color: #333333; " +
            "margin: 0; " +
            "padding: 10px; " +
            "line-height: 1.5; " +
            "overflow-wrap: break-word; " +
            "} " +
            "@media (min-width: 768px) { " +
            "body { " +
            "/*padding-left: 20px;*/ " +
            "/*padding-right: 20px;*/ " +
            "padding-left: 20vw; " +
            "padding-right: 20vw; " +
            "} " +
            "body.cke_editable { " +
            "padding-left: 20px; " +
            "padding-right: 20px; " +
            "} " +
            "} " +
            "html{ " +
            "margin: 0; " +
            "padding: 0; " +
            "} " +
            "body{ " +
            "margin: 0 auto; " +
            "} " +
            "* { " +
            "box-sizing: border-box; " +
            "-moz-box-sizing: border-box; /*Firefox 1-3*/ " +
            "-webkit-box-sizing: border-box; /* Safari */ " +
            "} " +
            "a { " +
            "color: #007bff; " +
            "text-decoration: none; " +
            "background-color: transparent; " +
            "-webkit-text-decoration-skip: objects; " +
            "cursor: pointer; " +
            "} " +
            "a:hover { " +
            "color: #0056b3; " +
            "text-decoration: underline; " +
            "} " +
            "a:not([href]):not([tabindex]) { " +
            "color: inherit; " +
            "text-decoration: none; " +
            "} " +
            "a:not([href]):not([tabindex]):hover, a:not([href]):not([tabindex]):focus { " +
            "color: inherit; " +
            "text-decoration: none; " +
            "} " +
            "a:not([href]):not([tabindex]):focus { " +
            "outline: 0; " +
            "} " +
            "p { " +
            "text-align: left; " +
            "margin: 0 0 30px 0; " +
            "} " +
            "p, div { " +
            "font-size: 1em; " +
            "font-weight: 400; " +
            "line-height: 1.5; " +
            "} " +
            "h1, h2, h3, h4, h5, h6{ " +
            "margin: 0; " +
            "padding: 10px 0 10px 0; " +
            "white-space: normal; " +
            "clear: both; " +
            "} " +
            "p+h1, p+h2, p+h3, p+h4, p+h5, p+h6, div+h1, div+h2, div+h3, div+h4, div+h6{ " +
            "margin-top: 20px; " +
            "} " +
            "h1 { " +
            "font-size: 2em; " +
            "font-weight: 700; " +
            "text-align: center; " +
            "} " +
            "h2 { " +
            "font-size: 1.6em; " +
            "} " +
            "h3 { " +
            "font-size: 1.2em; " +
            "} " +
            "img { " +
            "height: auto !important; " +
            "width: auto; " +
            "margin: 0 auto; " +
            "max-width: 100%; " +
            "display: block; " +
            "max-height: 100vh; " +
            "object-fit: contain; " +
            "} " +
            ".description { " +
            "font-size: 1.0em; " +
            "text-align: center; " +
            "margin: 30px 0 30px 0; " +
            "} " +
            ".authors { " +
            "font-size: 0.9em; " +
            "font-weight: 700; " +
            "margin: 0 0 25px 0; " +
            "clear: both; " +
            "text-align: center; " +
            "} " +
            ".footnote { " +
            "text-align: left; " +
            "font-size: 0.8em; " +
            "margin: 0 0 25px 0; " +
            "} " +
            ".blockquote, blockquote { " +
            "padding: 10px 20px; " +
            "margin: 0 0 20px; " +
            "font-size: 1.1em; " +
            "font-style: italic; " +
            "font-weight: bold; " +
            "border-left: 5px solid #eee; " +
            "} " +
            "figure { " +
            "display: inline-block; " +
            "display: table; " +
            "margin: 10px auto 15px auto !important; " +
            "} " +
            "figure > img { " +
            "display: block; " +
            "/*width: 100%;*/ " +
            "} " +
            "figure > figcaption { " +
            "text-align: center; " +
            "font-size: 0.9em; " +
            "line-height: 1.3em; " +
            "color: #828282; " +
            "/* border-bottom: 1px solid #333333;*/ " +
            "padding: 10px 0; " +
            "display: block; " +
            "caption-side: bottom " +
            "} " +
            "figure.image, img { " +
            "clear: both; " +
            "} " +
            "/*@media (min-width: 380px) {*/ " +
            "figure.image.image-align-left, img.image-align-left { " +
            "float: left; " +
            "margin-right: 20px !important; " +
            "margin-top: 3px !important; " +
            "margin-bottom: 5px !important; " +
            "max-width: 50vw; " +
            "} " +
            "figure.image.image-align-right, img.image-align-right { " +
            "float: right; " +
            "margin-left: 20px !important; " +
            "margin-top: 5px !important; " +
            "margin-bottom: 5px !important; " +
            "max-width: 50vw; " +
            "} " +
            "/*}*/ " +
            ".carousel { " +
            "max-width: 800px; " +
            "margin: 0 auto 0 auto; " +
            "} " +
            ".carousel > .carousel-inner > .carousel-item{ " +
            "margin: 0 auto 2em auto; " +
            "} " +
            ".carousel > .carousel-inner > .carousel-item > .carousel-caption { " +
            "text-align: center; " +
            "font-size: 0.9375em; " +
            "line-height: 20px; " +
            "color: #828282; " +
            "padding: 10px 0; " +
            "display: block; " +
            "caption-side: bottom; " +
            "margin: 0 auto; " +
            "max-width: 800px; " +
            "} " +
            "h1,h2,h3,h4,h5,h6 { " +
            "clear: both; " +
            "} " +
            ".clear { " +
            "clear: both; " +
            "} " +
            "p.image-container { " +
            "clear: both; " +
            "/*margin: 0;*/ " +
            "} " +
            "p.image-container.with-big-image, figure.with-big-image { " +
            "margin-left: -10px !important; " +
            "margin-right: -10px !important; " +
            "} " +
            "figure.with-big-image > figcaption { " +
            "padding-left: 0; " +
            "padding-right: 0; " +
            "margin-left: 10px; " +
            "margin-right: 10px; " +
            "} " +
            "p.initial-letter:first-letter{ " +
            "float: left; " +
            "position: relative; " +
            "margin: 0 10px 0 0; " +
            "line-height: 50px; " +
            "text-transform: uppercase; " +
            "font-size: 50px; " +
            "vertical-align: top; " +
            "} " +
            "span.initial-letter{ " +
            "float: left; " +
            "position: relative; " +
            "margin: -8px 30px 0 0; " +
            "line-height: 100px; " +
            "text-transform: uppercase; " +
            "font-size: 100px; " +
            "vertical-align: top; " +
            "} " +
            ".title-badge{ " +
            "float: right; " +
            "} " +
            ".pull-right{ " +
            "float: right; " +
            "} " +
            "h1 > .pull-right, h2 > .pull-right, h3 > .pull-right { " +
            "margin-left: 20px; " +
            "} " +
            ".splitter{ " +
            "border-top: 1px solid #eeeeee; " +
            "border-bottom: 1px solid #eeeeee; " +
            "margin-bottom: 20px; " +
            "} " +
            "@media (min-width: 768px) { " +
            "/* p.image-container.with-big-image, figure.with-big-image { " +
            "margin-left: -20px !important; " +
            "margin-right: -20px !important; " +
            "} " +
            "figure.with-big-image > figcaption { " +
            "padding-left: 0; " +
            "padding-right: 0; " +
            "margin-left: 20px; " +
            "margin-right: 20px; " +
            "}*/ " +
            "} " +
            "p.image-container, figure.image { " +
            "transition: margin 0.5s; " +
            "} " +
            ".announcement { " +
            "margin: 20px auto 10px auto; " +
            "padding: 5px 0 0 0; " +
            "border-top: 1px solid #ededed; " +
            "color: #828282; " +
            "text-align: left; " +
            "font-weight: 100; " +
            "clear: both; " +
            "} " +
            "/** " +
            "* Media elements " +
            "*/ " +
            ".iframe-container, .iframe-container *, ::before, ::after { " +
            "box-sizing: inherit; " +
            "border-width: 0; " +
            "border-style: solid; " +
            "border-color: transparent; " +
            "border-image: initial; " +
            "} " +
            ".iframe-container { " +
            "} " +
            "[responsive] { " +
            "position: relative; " +
            "} " +
            ".bl-default { " +
            "flex-basis: auto; " +
            "display: block; " +
            "position: relative; " +
            "width: 100%; " +
            "word-break: break-word; " +
            "margin: 0; " +
            "padding: 0; " +
            "} " +
            ".bl-fullbleed { " +
            "max-width: 800px; " +
            "align-self: center; " +
            "text-align: left; " +
            "margin: 0 auto 2em auto; " +
            "} " +
            "[responsive] .relative-stretch { " +
            "height: auto; " +
            "width: 100%; " +
            "opacity: 0; " +
            "visibility: hidden; " +
            "} " +
            "[responsive]:not(.loaded) .relative-stretch { " +
            "opacity: 1; " +
            "visibility: visible; " +
            "background-image: url(\"data:image/svg+xml,%3Csvg width='120px' height='120px' viewBox='0 0 120 120' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'%3E %3Cg id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'%3E %3Cg id='Logo'%3E %3Cpath d='M95.6572535,120 L24.3431016,120 C10.7178461,118.667237 0.0590767807,107.192296 0,93.2167458 L4.079886e-14,26.8451311 C0.0693800896,12.003746 12.1212196,0 27.0000369,0 L93.0003228,0 C107.910209,0 120,12.102842 120,27.02868 L120,93.0999669 C120,107.128326 109.320384,118.663527 95.6572535,120 Z' fill='%23ffffff'%3E%3C/path%3E %3Cpath d='M25.5000508,60.0645035 C25.5000508,60.0645035 35.8500374,53.0672501 41.7302072,44.9583329 C47.5801456,36.8796781 50.6099894,27.6899895 50.6099894,27.6899895 L85.8003142,27.6899895 C85.8003142,27.6899895 84.4498124,36.8494156 78.5998739,44.9280704 C72.8486505,52.849238 64.9658556,59.7174123 64.5475622,60.0793197 C64.9658556,60.4418571 72.8486505,67.3100315 78.5998739,75.230587 C84.4498124,83.3092418 85.8003142,92.46928 85.8003142,92.46928 L50.6099894,92.46928 C50.6099894,92.46928 47.5801456,83.2795914 41.7302072,75.2009366 C35.8500374,67.0920194 25.5000508,60.094766 25.5000508,60.094766 L25.5000508,60.0645035 Z' fill='%23DEDEDE'%3E%3C/path%3E %3C/g%3E %3C/g%3E %3C/svg%3E\"), linear-gradient(rgba(222, 222, 222,1), rgba(222,222,222,1)); " +
            "background-position: 50% 50%; " +
            "background-repeat: no-repeat; " +
            "} " +
            "[responsive] > :first-child { " +
            "bottom: 0; " +
            "left: 0; " +
            "height: 100%; " +
            "position: absolute; " +
            "right: 0; " +
            "top: 0; " +
            "width: 100%; " +
            "} " +
            ".twitter-container { " +
            "margin: 0 auto 20px auto; " +
            "} " +
            ".twitter-container > blockquote.twitter-tweet, .twitter-container > blockquote.twitter-video { " +
            "position: relative; " +
            "color: #00aced; " +
            "border-left: 2px solid #00aced; " +
            "padding: 10px; " +
            "width: auto; " +
            "height: auto; " +
            "} " +
            ".twitter-container > twitterwidget.twitter-tweet, .twitter-container > div.twitter-tweet, .twitter-container > div.twitter-video { " +
            "position: relative; " +
            "margin: 0 auto 20px auto !important; " +
            "width: auto; " +
            "height: auto; " +
            "} " +
            ".twitter-container > div.twitter-video > div{ " +
            "margin: -8px; " +
            "} " +
            ".iframe-container.instagram-container > :first-child { " +
            "background: rgb(255, 255, 255); " +
            "border: 1px solid rgb(219, 219, 219); " +
            "border-radius: 4px; " +
            "box-shadow: none; " +
            "} " +
            ".instagram-container > blockquote.instagram-media{ " +
            "background:#FFF; " +
            "border:0; " +
            "border-radius:3px; " +
            "position: relative !important; " +
            "box-shadow:0 0 1px 0 rgba(0,0,0,0.5),0 1px 10px 0 rgba(0,0,0,0.15); " +
            "margin: 0 auto 0 auto; " +
            "max-width:658px; " +
            "padding:0; " +
            "width:99.375%; " +
            "width:-webkit-calc(100% - 2px); " +
            "width:calc(100% - 2px); " +
            "} " +
            ".instagram-container > ig-embed{ " +
            "position: relative !important; " +
            "margin: 0 auto !important; " +
            "} " +
            ".instagram-container > iframe.instagram-media{ " +
            "position: relative !important; " +
            "margin: 0 auto !important; " +
            "width: 100%; " +
            "}" +
            "</style> " +
            "<script type=\"text/javascript\">(function(l,p,g){function v(a,b){a.className=a.className.replace(new RegExp(\"(\\\\s|^)\"+b+\"(\\\\s|$)\"),\" \").replace(/^\\s\\s*/,\"\").replace(/\\s\\s*$/,\"\");return this}function r(a,b){null!==a&a.className&&(new RegExp(\"(^|\\\\s)\"+b+\"(\\\\s|$)\")).test(a.className)||(a.className+=(a.className?\" \":\"\")+b);return this}function w(a){if(a.naturalWidth)a={width:a.naturalWidth,height:a.naturalHeight};else{var b=new Image;b.src=a.getAttribute(\"src\");a={width:b.width,height:b.height}}return a}function q(){try{var a=l.innerWidth, " +
            "b=l.innerHeight,c=Array.prototype.slice.call(p.getElementsByClassName(\"image-container\")),e=Array.prototype.slice.call(p.getElementsByTagName(\"figure\")),m=c.concat(e);c=0;var h=m.length;e=0;for(var d;c<h;c++){var n=m[c];var k=n.getElementsByTagName(\"img\");var f=1===k.length?k[0]:null;if(null!==f){if(f.complete||parseFloat(f.style!==g?f.style.width:g)){var q=void 0,t=f,u=0,x=parseFloat(t.style!==g?t.style.width:g)||\"\";x?u=x:(q=w(t),u=parseFloat(q.width));if(e=u)e>=a?(d=n.tagName.toLowerCase(),(\"figure\"=== " +
            "d||\"p\"===d&\"\"===n.textContent.trim())&&r(n,\"with-big-image\")):v(n,\"with-big-image\")}else y(f,n,a);f instanceof HTMLElement&(f.style.maxHeight=b+\"px\")}}}catch(A){}}function y(a,b,c){var e,m;a.addEventListener(\"load\",function(d){if(e=parseFloat(w(a).width))e>=c?(m=b.tagName.toLowerCase(),(\"figure\"===m||\"p\"===m&\"\"===b.textContent.trim())&&r(b,\"with-big-image\")):v(b,\"with-big-image\")},!1)}function z(){try{for(var a=Array.prototype.slice.call(p.getElementsByClassName(\"iframe-container\")),b=a.length, " +
            "c=0;c<b;++c)(function(a){var b=a.getElementsByTagName(\"iframe\");b=1===b.length?b[0]:null;null!==b&(b.onload=function(){r(a,\"loaded\");console.log(\"_addClass(iframeContainer, 'loaded');\",a)})})(a[c])}catch(e){}}function d(){p.removeEventListener(\"DOMContentLoaded\",d);l.removeEventListener(\"load\",d);q();z();\"matchMedia\"in l&(h=l.matchMedia(\"(orientation: portrait)\"));h!==g&(k=h.matches,h.addListener(function(a){if(a.matches&&!k||!a.matches&&k)k=h.matches,q()}))}var k=g,h=g;p.addEventListener(\"DOMContentLoaded\", " +
            "d);l.addEventListener(\"load\",d)})(window,document);</script>" +
            " </head> " +
            "<body style=\"margin-top:10px\" onClick=\"alert('click')\"> " +
            "<h3>Красота / Уход</h3> " +
            "<h1>Топ-5 лайфхаков перед сном</h1> " +
            "<p class=\"description\">Следуя этим советам, ты можешь «навести красоту» еще с вечера. А с утра еще и поспать подольше</p> " +
            "<p><strong>1. Заплети на ночь косички.</strong> И тогда с утра не придется тратить время на завивку щипцами. Нужно будет просто расплести косички, чтобы получить модную гофрированную волну. А если захочется эффекта «мокрых» волн, сбрызни пряди на ночь солевым спреем и скрути жгутами.</p> " +
            "<p><strong>2. Нанеси масло на кутикулу.</strong> В идеале нужно пользоваться им и с утра. Но если ты и так постоянно опаздываешь, то ждать перед работой, пока масло впитается, – не позволительная роскошь. И совсем другое дело – нанести его на ночь, и за время сна увлажнить сухую кутикулу.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/png4fmpk.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\"></p> " +
            "<p><strong>3. Сделай маску для ног, </strong>и тогда стопы не станут грубыми и сухими. <a href=\"https://www.w3schools.com/html/\">Visit our HTML tutorial</a> Нанеси питательный крем по щиколотку и надень старые носки (после маски на них могут остаться жирные пятна). Если стопы очень грубые, можешь до носков обернуть их полиэтиленовой пленкой.</p> " +
            "<p><strong>4. Напитай волосы маслом.</strong> И хотя многие производители косметики говорят, что их масла сухие и после них волосы не становятcя жирными, все равно пользоваться ими до работы как-то не хочется. Наноси масла на ночь, только не забудь положить на наволочку полотенце, на котором останутся масляные следы. Если помоешь голову с утра, от масла точно ничего не останется, зато волосы станут шелковыми.</p> " +
            "<p><strong>5. Увлажни губы бальзамом. </strong>Помада ложится комками? Не торопись списывать это на ее качество... Причиной может быть сухая кожа губ: на шелушащиеся участки кожи помада ложится более толстым слоем. Вместо бальзама можешь нанести на губы перед сном вазелин.</p> " +
            "<h3>Всегда пригодятся</h3> " +
            "<figure class=\"image\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/zucsgeub.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:510px;width:223px;\"><figcaption>Лосьон для рук и тела Scentsations «Грейпфрут и жимолость» CND. Цена ок. 663 руб.*</figcaption></figure><figure class=\"image\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/b1nusmdn.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:330px;width:351px;\"><figcaption>Резинки-браслеты для волос Beauty NANO invisibobble®. Цена 330 руб.*</figcaption></figure><figure class=\"image\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/irpaqs8v.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:456px;width:196px;\"><figcaption>Гель свежесть для ног «Снятие усталости» «Чистая Линия». Цена 75 руб.*</figcaption></figure><h3>О чем расскажет форма кисточки?</h3> " +
            "<p class=\"description\">Чем лучше подобран аксессуар для «декоративки», тем ровнее она будет ложиться</p> " +
            "<p><strong>1. Пушистая со скошенным краем.</strong> Для сухих румян.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/0ttd25p4.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:155px;width:675px;\"></p> " +
            "<p><strong>2. С коротким натуральным ворсом</strong> для нанесения матовой помады. А еще ей можно прорисовывать контур губ.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/mkebwmj4.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:75px;width:649px;\"></p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/gyojmsel.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:518px;width:682px;\"></p> " +
            "<p><strong>3. Плоская овальная кисть</strong> для нанесения любых средств кремовой текстуры: от базы под макияж до тонального крема.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/ph0syquf.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:105px;width:611px;\"></p> " +
            "<p><strong>4. Узкая с упругим синтетическим ворсом. </strong>Такая кисточка предназначена для нанесения жидкой помады или блеска.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/1mxq3yll.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:32px;width:692px;\"></p> " +
            "<p><strong>5. Закругленная. </strong>Такой кисточкой удобно совершать плавные постукивающие движения при растушевки консилера под глазами.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/ecn375w5.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:81px;width:593px;\"></p> " +
            "<p><strong>6. Большая пушистая. </strong>Для закрепления макияжа пудрой.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/oktqjnuy.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:153px;width:610px;\"></p> " +
            "<p><strong>7. Двусторонняя.</strong> Для нанесения и растушевки теней.</p> " +
            "<p class=\"image-container\"><img alt=\"\" src=\"https://cdn.example/content/pxk/bb0/7sd/fzcvmz9pm11r5kq3t8wllrm/art/25910/tzpzjldh.jpg?v=1&amp;temp_url_sig=SIGNATURE&amp;temp_url_expires=1528541394\" style=\"height:62px;width:853px;\"></p> " +
            "<p class=\"footnote\">*Рекомендуемая цена для розничной продажи</p> " +
            "<p class=\"authors\">Фото: ShutterStock/Fotodom.ru, М. Орлова/Burda Media. Стиль: Анна Соколова, тренер команды Londa Professional</p> " +
            "</body> </html>";

    /**
     * Written by onJsAlert and read then cleared by the runnable posted on ACTION_UP. An alert
     * that arrives after that 50 ms check leaves the flag true. The next tap's check then reports
     * it, even if that tap raised no alert.
     */
    boolean hasJsAlert = false;

    /**
     * Used when the view is created in code. init must come after super, since getSettings and the
     * client setters need the constructed WebView.
     */
    public TestWebView(Context context) {
        super(context);
        // Each constructor calls init exactly once. That gives one pair of clients and one
        // scheduled load per instance.
        init();
    }

    /**
     * Calling this a second time would replace both clients and the click listener. It would also
     * post a second load of the same page.
     */
    private void init(){
        // Without this, neither the page's inline script nor the body onClick alert would run. No
        // alert would reach onJsAlert, and every ACTION_UP would log "Action Up".
        getSettings().setJavaScriptEnabled(true);
        // Every override here only defers to the base class, so resource loading and navigation
        // keep WebView's default behaviour.
        setWebViewClient(new WebViewClient(){
            // Called for every resource the page requests, including the article's images.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The base implementation returns null. That tells WebView to fetch the resource
                // itself rather than use a supplied response.
                return super.shouldInterceptRequest(view, request);
            }

            // The older, URL-string form of the same hook. It too returns the base result, so both
            // forms leave loading unchanged.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Null from the base class means WebView loads the URL normally.
                return super.shouldInterceptRequest(view, url);
            }

            // Left empty, so nothing on the Java side reacts to the end of loading. The page's own
            // script does its layout work on DOMContentLoaded or load.
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // Installing a chrome client that handles alerts stops WebView from showing its own alert
        // dialog for the page's onClick.
        setWebChromeClient(new WebChromeClient(){
            // Runs for each alert() in the page. With this page, that means once per click on the
            // body.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The flag is set before the log call and the confirm. A check that runs after
                // this callback sees it as true.
                hasJsAlert = true;
                // Logged under the same tag as the touch entries, so its place among "Action
                // Down", "Action Up" and "onClick" shows the order of events.
                Log.e("WebViewEvent", "onJsAlert");
                // Returning true means this method owns the result. Without confirm, the page's
                // script would stay blocked at alert() and would not handle later clicks.
                result.confirm();
                // True marks the alert as handled, so WebView shows no dialog.
                return true;
            }
        });
        // A View-level click listener, separate from the page's onClick alert. Its log line can be
        // compared with "onJsAlert" to see which of the two fires for a tap.
        setOnClickListener(view -> Log.e("WebViewEvent", "onClick"));

        // The page is loaded 500 ms later on this view's message queue, not during construction.
        // It is passed as it is, so its '#' colours and '%' sequences are not read as URL syntax.
        // The charset in the MIME type is what the page's Cyrillic text is decoded with.
        postDelayed(() -> loadDataWithBaseURL(null, data, "text/html; charset=utf-8", "UTF-8", null), 500);
    }

    /**
     * Used when the view is inflated from XML; attrs carries the layout attributes.
     */
    public TestWebView(Context context, AttributeSet attrs) {
        // The attributes are applied by WebView before init installs the clients.
        super(context, attrs);
        // Same setup as the code-only constructor, so XML and code instances behave alike.
        init();
    }

    /**
     * Used when a style attribute supplies defaults not set in the XML.
     */
    public TestWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after the style is applied, as in the other two constructors.
        init();
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are logged, and moves, cancels and pointer actions pass
     * through silently. The result is always super's, so the logging never changes whether WebView
     * consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer-index bits. A secondary finger therefore shows up as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP, which match neither case, and only the first
        // finger down and last finger up are logged.
        switch (MotionEventCompat.getActionMasked(event)){
            // Logged on press, before WebView handles the event, so this entry comes before
            // anything the tap causes in the page.
            case MotionEvent.ACTION_DOWN: Log.e("WebViewEvent", "Action Down");
                break;
            // A new Handler is made per ACTION_UP and is bound to the looper of the thread
            // delivering the touch. Each tap posts its own check, and nothing cancels an earlier
            // one.
            case MotionEvent.ACTION_UP: new Handler().postDelayed(new Runnable() {
                // Runs 50 ms after the finger lifts. That is long enough for a page click →
                // alert() → onJsAlert chain to set the flag, if it is that quick. For example, an
                // alert reported 20 ms after the lift is logged as "hasAlert", and one at 80 ms is
                // logged as "Action Up".
                @Override
                public void run() {
                    // One line per lift: "hasAlert" when an alert was seen since the last check,
                    // otherwise "Action Up".
                    Log.e("WebViewEvent", hasJsAlert ? "hasAlert" : "Action Up");
                    // Cleared right after the read, so each tap's check starts from false unless a
                    // later alert sets the flag again.
                    hasJsAlert = false;
                }
            }, 50);
                // Breaks to the shared return, so ACTION_UP still reaches WebView and the page
                // still receives the click.
                break;
        }

        // Returning WebView's own result keeps the view's consume/ignore decision unchanged by the
        // logging above.
        return super.onTouchEvent(event);
    }

    /**
     * WebView inherits this ViewGroup hook, which is consulted during dispatch before the event
     * goes to onTouchEvent. Its log lines carry an "Intercept" prefix so they can be told apart
     * from the onTouchEvent entries.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Same masked-action match as in onTouchEvent, so pointer actions for secondary fingers
        // are not logged here either.
        switch (MotionEventCompat.getActionMasked(event)){
            // Logged, then falls through to super, so the intercept decision for a press stays
            // WebView's own.
            case MotionEvent.ACTION_DOWN: Log.e("WebViewEvent", "Intercept Action Down");
                break;
            // For ACTION_UP this returns false directly, without consulting super, so the up event
            // is never intercepted by this view at this stage.
            case MotionEvent.ACTION_UP: Log.e("WebViewEvent", "Intercept Action Up");return false;
        }

        // Every other action, ACTION_DOWN included, keeps the inherited intercept decision.
        return super.onInterceptTouchEvent(event);
    }
}
