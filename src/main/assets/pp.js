(function(){var w=window.wst;var v=document.getElementsByTagName('video')[0];if(!v){if(w)w.note('no video');return}var p=v.play();if(p&&p.catch)p.catch(function(e){if(w)w.note(''+e)})})();
