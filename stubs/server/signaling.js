// Stand-in for the app's signaling server (not the real server): socket.io 4, which the Java client
// io.socket:socket.io-client 2.x speaks to. A client connects with the query token=<name>&userid=<id>;
// call events go to the user named by connectedUserId, with connectedUserId and name set to the sender's.
// Setting: WEBRTC (127.0.0.1:9090): it listens on the first entry's host and port.
const http = require('http');
const { Server } = require('socket.io');

const [HOST, PORT] = (process.env.WEBRTC || '127.0.0.1:9090').split(',')[0].split(':');
const EVENTS = ['newcall', 'readyforcall', 'offer', 'answer', 'candidate', 'reject'];
const users = new Map(); // userid -> socket
const server = http.createServer();
const io = new Server(server, { serveClient: false });

// Ids go out as numbers when they are numeric, as the app reads them with getInt.
const asId = v => (/^-?\d+$/.test(String(v)) ? Number(v) : String(v));

io.on('connection', socket => {
  const { token = '', userid } = socket.handshake.query;
  if (userid === undefined || userid === '') return socket.disconnect(true);
  const id = String(userid);
  users.set(id, socket);
  socket.on('disconnect', () => { if (users.get(id) === socket) users.delete(id); });

  for (const event of EVENTS) {
    socket.on(event, data => {
      let msg = data;
      if (typeof msg === 'string') {
        try { msg = JSON.parse(msg); } catch (e) { return; }
      }
      if (!msg || typeof msg !== 'object' || msg.connectedUserId === undefined) return;
      const target = users.get(String(msg.connectedUserId));
      if (!target) return;
      target.emit(event, { ...msg, connectedUserId: asId(id), name: token });
    });
  }
});
server.listen(+PORT, HOST, () => console.log('signaling stand-in on ' + HOST + ':' + PORT));
