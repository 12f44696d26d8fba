(function(){var auto=isAutoPlay,migu=isMigu,xigua=isXiGuaSP;var w=window.wst;var n=0;
function f(){var v=document.getElementsByTagName('video')[0];
if(!v){if(++n<20)setTimeout(f,500);else if(w)w.error('no video');return}
if(w&&v.currentSrc)w.onAddressing(v.currentSrc);
v.addEventListener('webkitbeginfullscreen',function(){if(w)w.enterFullscreen()});
if(auto){v.muted=migu||xigua?true:v.muted;var p=v.play();if(p&&p.catch)p.catch(function(e){if(w)w.note(''+e)})}}
f()})();
