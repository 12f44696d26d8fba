//start_checkHasBackBtn
(function(){var r={type:'checkHasBackBtn',isExit:!!document.querySelector('.back,.btn-back,[class*=back]')};var w=window.wst;if(w&&w.commonJsDataCallback)w.commonJsDataCallback(JSON.stringify(r));else if(w&&w.onCheckHasBackBtn)w.onCheckHasBackBtn(r.isExit)})();
//end_checkHasBackBtn
//start_getVideoWidth
(function(){var v=document.getElementsByTagName('video')[0];if(!v)return;var b=v.getBoundingClientRect();var r={type:'getVideoWidth',leftMargin:Math.round(b.left),videoWidth:Math.round(b.width)};var w=window.wst;if(w&&w.commonJsDataCallback)w.commonJsDataCallback(JSON.stringify(r))})();
//end_getVideoWidth
//start_getWebProgress
(function(){var v=document.getElementsByTagName('video')[0];if(!v)return;var r={type:'getWebProgress',currentTime:Math.round(v.currentTime||0),duration:Math.round(v.duration||0)};var w=window.wst;if(w&&w.commonJsDataCallback)w.commonJsDataCallback(JSON.stringify(r))})();
//end_getWebProgress
