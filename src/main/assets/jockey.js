// 页面一侧的桥：Jockey.send 发给原生，原生用 Jockey.trigger 调回页面
(function () {
  var handlers = {}, callbacks = {}, count = 0;

  function go(url) {
    window.location.href = url;
  }

  window.Jockey = {
    on: function (type, fn) {
      (handlers[type] = handlers[type] || []).push(fn);
    },
    off: function (type) {
      delete handlers[type];
    },
    send: function (type, payload, callback) {
      var id = count++;
      if (callback) {
        callbacks[id] = callback;
      }
      go('jockey://event/' + id + '?' +
        encodeURIComponent(JSON.stringify({type: type, payload: payload || {}})));
    },
    trigger: function (type, id, payload) {
      var list = handlers[type] || [];
      for (var i = 0; i < list.length; i++) {
        list[i](payload);
      }
      go('jockey://callback/' + id);
    },
    triggerCallback: function (id) {
      var callback = callbacks[id];
      delete callbacks[id];
      if (callback) {
        callback();
      }
    }
  };
})();
