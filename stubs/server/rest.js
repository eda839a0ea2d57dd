// Stand-in for the app's REST server and remote config address (not the real server): plain node http,
// state kept in memory. Settings: PORT (8080), ISQB (0), BLOCK_REPORTS (1), WEBRTC (127.0.0.1:9090, comma list), API (127.0.0.1).
const http = require('http');

const env = process.env;
const PORT = +(env.PORT || 8080);
const BLOCK_REPORTS = +(env.BLOCK_REPORTS || 1);
const config = {
  isQB: +(env.ISQB || 0) ? 1 : 0,
  api: env.API || '127.0.0.1',
  wbrtc: (env.WEBRTC || '127.0.0.1:9090').split(',')
};

const reports = []; // {uuid, type}
// One queue per way of matching: the query parameters it takes, the first one being the user's id.
const queues = {
  wrtcvUser: { keys: ['uid', 'uname'], list: [] },
  vchatUser: { keys: ['quid', 'quname'], list: [] },
  RandomUser: { keys: ['uuid'], list: [] }
};

function entryOf(q, params) {
  const entry = {};
  for (const k of q.keys) entry[k] = params.get(k) || '';
  return entry;
}

// A get answers another waiting user (taken off), else the asker itself when it alone is queued,
// else an empty list after queueing the asker.
function get(q, params) {
  const me = entryOf(q, params), id = q.keys[0];
  const other = q.list.findIndex(e => e[id] !== me[id]);
  if (other >= 0) {
    const [match] = q.list.splice(other, 1);
    q.list = q.list.filter(e => e[id] !== me[id]);
    return { data: [match] };
  }
  if (q.list.length) return { data: [q.list[0]] };
  q.list.push(me);
  return { data: [] };
}

function remove(q, params) {
  const id = q.keys[0], before = q.list.length;
  q.list = q.list.filter(e => e[id] !== params.get(id));
  return { error: false, removed: before - q.list.length };
}

function handle(path, p) {
  if (path === '/config') return [{ key: p.get('key') || '', value: JSON.stringify(config) }];
  if (path === '/v1/isUserBlocked2') {
    const n = reports.filter(r => r.uuid === p.get('uuid')).length;
    return { error: n >= BLOCK_REPORTS };
  }
  if (path === '/v1/reportUser2') {
    if (!p.get('uuid')) return null;
    reports.push({ uuid: p.get('uuid'), type: p.get('type') || '' });
    return { error: false, message: 'reported' };
  }
  const m = /^\/v1\/(get|delete)(wrtcvUser|vchatUser|RandomUser)$/.exec(path);
  if (m) return m[1] === 'get' ? get(queues[m[2]], p) : remove(queues[m[2]], p);
  return undefined;
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  let body = '';
  req.on('data', c => { body += c; });
  req.on('end', () => {
    // Parameters come in the query; a form body is read too.
    const params = new URLSearchParams(url.search);
    for (const [k, v] of new URLSearchParams(body)) if (!params.has(k)) params.set(k, v);
    const reply = handle(url.pathname, params);
    const status = reply === undefined ? 404 : reply === null ? 400 : 200;
    res.writeHead(status, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(reply || { error: true, message: status === 404 ? 'not found' : 'missing parameter' }));
  });
}).listen(PORT, '127.0.0.1', () => console.log('REST stand-in on 127.0.0.1:' + PORT));
