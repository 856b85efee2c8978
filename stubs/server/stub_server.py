#!/usr/bin/env python3
"""Stand-in for the LeanCloud REST server and the Ximalaya open API.

Neither real service can be reached here, so this small server answers the few
calls the app makes, from the JSON files in the data folder beside it:

  GET /1.1/classes/<class>?where=&order=&limit=&skip=&count=   LeanCloud find / count
  GET /xm/search/albums?q=&page=&count=                         Ximalaya album search
  GET /xm/albums/browse?album_id=&sort=asc|desc&page=&count=    Ximalaya album tracks
  GET /img/<anything>     a generated 64x64 PNG
  GET /media/<anything>   a generated 1 s silent WAV

In the data, "{base}" stands for http://127.0.0.1:<port> and "{sbase}" for
https://127.0.0.1:<port>; they are filled in when answering.

Usage: python3 stub_server.py --port N [--data DIR]   (Python 3 standard library only)
"""
import argparse
import io
import json
import math
import os
import re
import struct
import sys
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def make_png(w=64, h=64, rgb=(90, 150, 220)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def make_wav(seconds=1, rate=8000):
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"\x00\x00" * rate * seconds)
    return buf.getvalue()


PNG, WAV = make_png(), make_wav()
LC = {}            # LeanCloud class name -> list of records
ALBUMS, TRACKS = [], {}


def load(data_dir):
    global ALBUMS, TRACKS
    for name in sorted(os.listdir(data_dir)):
        if not name.endswith(".json"):
            continue
        with open(os.path.join(data_dir, name), encoding="utf-8") as f:
            content = json.load(f)
        if name == "albums.json":
            ALBUMS = content
        elif name == "tracks.json":
            TRACKS = {str(k): v for k, v in content.items()}
        else:
            LC[name[:-5]] = content


class BadRequest(Exception):
    pass


def matches(rec, where):
    """Equality, or {"$regex": pattern} (searched), for every key of where."""
    for key, cond in where.items():
        val = rec.get(key)
        if isinstance(cond, dict) and "$regex" in cond:
            try:
                if val is None or not re.search(str(cond["$regex"]), str(val)):
                    return False
            except re.error as e:
                raise BadRequest("bad $regex: %s" % e)
        elif val != cond:
            return False
    return True


def sort_key(value):
    if value is None:
        return (0, 0)
    if isinstance(value, (int, float)) and not isinstance(value, bool):
        return (1, value)
    return (2, str(value))


def int_arg(params, name, default, low=0):
    try:
        return max(low, int(params.get(name, [default])[0]))
    except ValueError:
        return default


def lc_find(cls, params):
    rows = LC.get(cls, [])
    where_text = params.get("where", [""])[0]
    if where_text:
        try:
            where = json.loads(where_text)
        except ValueError as e:
            raise BadRequest("malformed where: %s" % e)
        if not isinstance(where, dict):
            raise BadRequest("malformed where: not a JSON object")
        rows = [r for r in rows if matches(r, where)]
    order = params.get("order", [""])[0]
    for key in reversed([k.strip() for k in order.split(",") if k.strip()]):
        desc = key.startswith("-")
        rows = sorted(rows, key=lambda r, k=key.lstrip("-"): sort_key(r.get(k)), reverse=desc)
    limit, skip = int_arg(params, "limit", 100), int_arg(params, "skip", 0)
    answer = {"results": rows[skip:skip + limit]}
    if params.get("count", ["0"])[0] == "1":
        answer["count"] = len(rows)
    return answer


def page_of(items, params):
    page, count = int_arg(params, "page", 1, 1), min(int_arg(params, "count", 20, 1), 200)
    total = len(items)
    return (items[(page - 1) * count: page * count],
            {"total_count": total, "total_page": math.ceil(total / count), "current_page": page})


def xm_search(params):
    q = params.get("q", [""])[0]
    if not q:
        return 400, {"error_no": 400, "error_desc": "q is required"}
    found = [a for a in ALBUMS if q in a.get("album_title", "") or q in a.get("album_intro", "")]
    items, info = page_of(found, params)
    return 200, dict(info, albums=items)


def xm_browse(params):
    album_id = params.get("album_id", [""])[0]
    if not album_id.isdigit():
        return 400, {"error_no": 400, "error_desc": "album_id is required"}
    tracks = sorted(TRACKS.get(str(int(album_id)), []), key=lambda t: t.get("order_num", 0),
                    reverse=params.get("sort", ["asc"])[0] == "desc")
    items, info = page_of(tracks, params)
    return 200, dict({"album_id": int(album_id)}, **info, tracks=items)


class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1.0"
    protocol_version = "HTTP/1.1"

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            port = self.server.server_address[1]
            text = json.dumps(body, ensure_ascii=False)
            text = text.replace("{base}", "http://127.0.0.1:%d" % port)
            body = text.replace("{sbase}", "https://127.0.0.1:%d" % port).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        params = parse_qs(url.query, keep_blank_values=True)
        path = url.path
        try:
            m = re.fullmatch(r"/1\.1/classes/([A-Za-z0-9_]+)/?", path)
            if m:
                return self.send(200, lc_find(m.group(1), params))
            if path == "/xm/search/albums":
                return self.send(*xm_search(params))
            if path == "/xm/albums/browse":
                return self.send(*xm_browse(params))
            if path.startswith("/img/") and len(path) > 5:
                return self.send(200, PNG, "image/png")
            if path.startswith("/media/") and len(path) > 7:
                return self.send(200, WAV, "audio/wav")
            self.send(404, {"code": 404, "error": "not found"})
        except BadRequest as e:
            self.send(400, {"code": 107, "error": str(e)})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub_server: %s\n" % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    args = parser.parse_args()
    load(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    sys.stderr.write("stub_server: listening on http://127.0.0.1:%d, data %s\n" % (args.port, args.data))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
