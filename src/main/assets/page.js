// The functions PrivacyActivity calls to fill the app's names into the bundled pages.
function fill(selector, text) {
    var nodes = document.querySelectorAll(selector);
    for (var i = 0; i < nodes.length; i++) {
        nodes[i].textContent = text;
    }
}
function setCompany(name) { fill('.company', name); }
function textModify(appName) { fill('.app-name', appName); }
function setVipContent(text) { fill('#vip-content', text); }
function setNotice(text) { fill('#notice', text); }
function setQQ(text) { fill('#qq', text); }
