(function(){var v=document.getElementsByTagName('video')[0];if(v){v.muted=false;var p=v.play();if(p&&p.catch)p.catch(function(){})}})();
