"""Backend stand-in: a small working replacement for the app's servers (api.example, stats.example,
server.example, share.example, docs.example, www.guide-site.example), answering on 127.0.0.1:443
(TLS, self-signed certificate made by start.sh) and :80. The endpoints live in the MODULES beside
this file, one for each part of the app (register(srv) adds its routes); state is kept in memory.
Started by start.sh; the app reaches it only through the JVM settings that start.sh writes."""
import base64
import importlib
import json
import os
import ssl
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
MODULES = ("signin", "help_page", "clones", "updates", "user_profile", "billing", "notices", "ads")
_lock = threading.Lock()


class Reply:
    def __init__(self, code, payload, content_type):
        self.code, self.payload, self.content_type = code, payload, content_type


def ok(body=None):
    return fail("000000", "", body)


def fail(code, msg="", body=None):
    envelope = {"head": {"statuscode": code, "statusmsg": msg}, "body": body}
    return Reply(200, json.dumps(envelope).encode(), "application/json; charset=utf-8")


def status(n, text=""):
    return Reply(n, text.encode(), "text/plain; charset=utf-8")


def raw(payload, content_type="application/octet-stream"):
    return Reply(200, payload, content_type)


def data(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


def log(msg):
    print(msg, flush=True)


class Request:
    def __init__(self, handler, body):
        url = urlsplit(handler.path)
        self.method, self.path, self.body = handler.command, url.path, body
        self.query = dict(parse_qsl(url.query, keep_blank_values=True))
        self.headers = {k.lower(): v for k, v in handler.headers.items()}
        self.host = self.headers.get("host", "")
        try:
            self.json = json.loads(body.decode("utf-8")) if body else {}
        except ValueError:
            self.json = {}
        self.auth = None
        header = self.headers.get("authorization", "")
        if header.startswith("Basic "):
            user, _, password = base64.b64decode(header[6:]).decode("utf-8", "replace").partition(":")
            self.auth = (user, password)


class Server:
    def __init__(self):
        self.routes, self.resets = {}, []

    def route(self, method, path, fn):
        self.routes[(method, path)] = fn

    def on_reset(self, fn):
        self.resets.append(fn)

    def find(self, method, path):
        return self.routes.get((method, path)) or self.routes.get(("*", path))

    def reset(self, req):
        for fn in self.resets:
            fn()
        return ok()


SRV = Server()
SRV.route("POST", "/__test__/reset", SRV.reset)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        req = Request(self, self.rfile.read(length) if length else b"")
        fn = SRV.find(req.method, req.path)
        try:
            with _lock:
                reply = fn(req) if fn else status(404, "no such endpoint: " + req.path)
        except Exception:
            traceback.print_exc()
            reply = status(500, "server error")
        self.send_response(reply.code)
        self.send_header("Content-Type", reply.content_type)
        self.send_header("Content-Length", str(len(reply.payload)))
        self.end_headers()
        self.wfile.write(reply.payload)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def log_message(self, fmt, *args):
        log("%s %s" % (self.address_string(), fmt % args))


def main(cert_dir, addr="127.0.0.1"):
    sys.modules.setdefault("server", sys.modules[__name__])
    sys.path.insert(0, HERE)
    for name in MODULES:
        importlib.import_module(name).register(SRV)
    https = ThreadingHTTPServer((addr, 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(cert_dir, "backend.crt"), os.path.join(cert_dir, "backend.key"))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    http = ThreadingHTTPServer((addr, 80), Handler)
    threading.Thread(target=http.serve_forever, daemon=True).start()
    log("backend stand-in on %s:443 and :80, routes: %d" % (addr, len(SRV.routes)))
    https.serve_forever()


if __name__ == "__main__":
    main(*sys.argv[1:3])
