// The functions PrivacyActivity calls on each bundled page: each puts its text into the page.
function fill(c, t) { var e = document.getElementsByClassName(c); for (var i = 0; i < e.length; i++) e[i].textContent = t; }
function setCompany(name) { fill("company", name); }
function textModify(appName) { fill("appName", appName); }
function setVipContent(text) { fill("vipContent", text); }
function setqq(qq) { fill("qq", qq); }
function setNotice(text) { fill("notice", text); }
