#!/usr/bin/env python3
"""Replacement for every server the app calls, run as the HTTP(S) proxy the app is pointed at.

The JVM's http.proxyHost/http.proxyPort (and the https pair) name 127.0.0.1 and this server's port, so
no host named in the app is ever contacted: each request is told apart by its absolute URL (or, inside
a CONNECT tunnel, by the tunnel's host). Answers come from data.json and from what was posted; what is
posted is kept in <state>/state.json and <state>/files/.

    python3 stubs/server.py [--port N] [--state DIR]    (port 0 = a free one; prints "PORT n")
"""
import argparse
import base64
import datetime
import json
import math
import os
import random
import ssl
import string
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
LOCK = threading.RLock()
STATE_DIR = None
STATE = {"members": [], "tokens": {}, "comments": [], "gallery": [], "gallery_comments": [], "likes": [],
         "panic": [], "aspirasi": [], "devices": []}
ASP = "/proyek/2019/kota/aspirasi/"


def save_state():
    path = os.path.join(STATE_DIR, "state.json")
    with open(path + ".tmp", "w", encoding="utf-8") as f:
        json.dump(STATE, f, indent=1)
    os.replace(path + ".tmp", path)


def store_file(rel, raw):
    path = os.path.join(STATE_DIR, "files", rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(raw)


def decode_image(text):
    if "," in text and text.startswith("data:"):
        text = text.split(",", 1)[1]
    return base64.b64decode(text)


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def now():
    return int(time.time())


class Reply(Exception):
    """Raised to answer at once with a status and a JSON body."""

    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


# ---- portal.example: content, menus, comments, members, gallery -------------------------------------

def content_json(item, galleries):
    comments = [c for c in STATE["comments"] + DATA["comments"] if c.get("content_id") == item["id"]]
    rates = [c["rating"] for c in comments if c.get("rating") is not None]
    out = {"id": item["id"], "name": item["name"], "description": item["description"], "lat": item["lat"],
           "lng": item["lng"], "images": item["images"], "menu_id": item["menu_id"],
           "rating": round(sum(rates) / len(rates), 1) if rates else 0, "comment": len(comments)}
    if galleries:
        out["gallery_images"] = [{"image_id": str(i + 1), "content_id": str(item["id"]), "image": g,
                                  "desc_image": item["name"], "date": item.get("date", "2019-05-01")}
                                 for i, g in enumerate(item.get("gallery", []))]
    for key in ("IdnStartDate", "IdnEndDate"):
        if key in item:
            out[key] = item[key]
    return out


def comments_json(key, value):
    rows = [c for c in DATA["comments"] + STATE["comments"] if c.get(key) == value]
    rows.sort(key=lambda c: -c["date"])
    out = []
    for c in rows:
        row = {"user_id": c.get("user_id"), "name": c.get("name"), "comment": c["comment"], "date": c["date"]}
        if c.get("rating") is not None:
            row["rating"] = c["rating"]
        out.append(row)
    return out


def member_by_token(token):
    name = STATE["tokens"].get(token)
    return next((m for m in STATE["members"] if m["username"] == name), None)


def portal_members(sub, form):
    if sub == "memberRegister":
        need = ["username", "name", "email", "password", "confirm_password"]
        missing = [k for k in need if not form.get(k, "").strip()]
        if missing:
            return {"status": False, "msg": "Data belum lengkap: " + ", ".join(missing)}
        if form["password"] != form["confirm_password"]:
            return {"status": False, "msg": "Password dan konfirmasi password <b>tidak sama</b>"}
        if any(m["username"] == form["username"] for m in STATE["members"]):
            return {"status": False, "msg": "Username <b>" + form["username"] + "</b> sudah dipakai"}
        member = {k: form.get(k, "") for k in ("username", "name", "email", "password", "address", "telepon",
                                                "nationality")}
        member["id"] = 100 + len(STATE["members"])
        member["last_login"] = ""
        STATE["members"].append(member)
        return {"status": True, "msg": "Registrasi berhasil"}
    if sub == "memberLogin":
        member = next((m for m in STATE["members"] if m["username"] == form.get("username")), None)
        if member is None or member["password"] != form.get("password"):
            return {"status": False, "msg": "Username dan Password tidak cocok"}
        token = "".join(random.choice(string.ascii_letters + string.digits) for _ in range(32))
        STATE["tokens"][token] = member["username"]
        member["last_login"] = datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")
        return {"status": True, "result": {"token": token}}
    member = member_by_token(form.get("token", ""))
    if member is None:
        return {"status": False, "msg": "Token tidak dikenal"}
    return {k: member[k] for k in ("id", "username", "name", "email", "last_login")}


def portal_content(q):
    take = q.get("take")
    items = DATA["contents"]
    if take == "content_menus":
        return {"result": DATA["menus"]}
    if take == "menu":
        return {"result": DATA["menu_tree"].get(q.get("menu_id"), [])}
    if take == "menu_detail":
        return {"result": DATA["subcategories"].get(q.get("menu_id"), [])}
    if take == "comment":
        return {"result": comments_json("content_id", int(q["content_id"]))}
    if take == "list" and "id" in q:
        item = next((i for i in items if i["id"] == int(q["id"])), None)
        if item is None:
            return {"result": []}
        return {"result": content_json(item, False)}
    if take == "list" and q.get("slide") == "yes":
        return {"result": [content_json(i, False) for i in items if i.get("slide")]}
    if take == "list" and "cat_id" in q:
        return {"result": [content_json(i, True) for i in items if int(q["cat_id"]) in i["cats"]]}
    if take == "list" and "menu_id" in q:
        return {"result": [content_json(i, False) for i in items if i["menu_id"] == int(q["menu_id"])]}
    raise Reply(404, {"error": "unknown take " + str(take)})


def portal_location(q):
    items = [i for i in DATA["contents"] if i["lat"] and i["lng"]]
    if q.get("take") == "search":
        words = q.get("title", "").lower().split()
        found = [i for i in DATA["contents"] if words and all(w in i["name"].lower() for w in words)]
        return {"result": [content_json(i, False) for i in found]}
    if q.get("take") == "nearby":
        lat, lng = float(q["lat"]), float(q["long"])
        if "menu_id" in q:
            items = [i for i in items if i["menu_id"] == int(q["menu_id"])]
        items = [i for i in items if distance_km(lat, lng, float(i["lat"]), float(i["lng"])) <= DATA["nearby_km"]]
        items.sort(key=lambda i: distance_km(lat, lng, float(i["lat"]), float(i["lng"])))
        return {"result": [content_json(i, True) for i in items]}
    raise Reply(404, {"error": "unknown take"})


def gallery_items():
    return DATA["gallery"] + STATE["gallery"]


def gallery_by_id(gid):
    item = next((g for g in gallery_items() if g["gallery_id"] == gid), None)
    if item is None:
        raise Reply(404, {"error": "no gallery " + str(gid)})
    return item


def gallery_comments(gid):
    rows = [c for c in DATA["gallery_comments"] + STATE["gallery_comments"] if c["gallery_id"] == gid]
    return sorted(rows, key=lambda c: -c["date_comment"])


def gallery_likes(gid):
    return [l for l in STATE["likes"] if l["gallery_id"] == gid]


def portal_gallery(q):
    size = DATA["page_size"]
    if q.get("take") == "comment":
        page = int(q.get("page", 0))
        rows = gallery_comments(int(q["id"]))[page * size:(page + 1) * size]
        return {"result": [{k: c[k] for k in ("user_id", "name", "user_comment", "date_comment")} for c in rows]}
    if q.get("take") == "gallery_checklike":
        liked = any(l["user_id"] == q.get("user_id") for l in gallery_likes(int(q["id"])))
        return {"result": {"response": liked}}
    if "id" in q:
        g = gallery_by_id(int(q["id"]))
        return {"result": [{"name": g["name"], "totalLikes": len(gallery_likes(g["gallery_id"])),
                            "totalComment": len(gallery_comments(g["gallery_id"])),
                            "gallery_photo": g["gallery_photo"]}]}
    page = int(q.get("page", 1))
    rows = sorted(gallery_items(), key=lambda g: -g["gallery_id"])[(page - 1) * size:page * size]
    return {"result": [{"gallery_id": g["gallery_id"], "gallery_photo": g["gallery_photo"],
                        "totalComment": len(gallery_comments(g["gallery_id"])), "gallery_date": g["gallery_date"],
                        "name": g["name"], "user_id": g.get("user_id")} for g in rows]}


def portal_do(sub, q, form):
    if sub == "rateContent" or sub == "commentEvent":
        key = "content_id" if sub == "rateContent" else "event_id"
        comment = {key: int(q[key]), "user_id": q.get("user_id") or None, "name": q.get("name") or None,
                   "comment": q.get("comment", ""), "date": now(),
                   "rating": float(q["rate"]) if sub == "rateContent" else None}
        STATE["comments"].append(comment)
        return {"result": {"status": True}}
    if sub in ("galleryLike", "galleryUnlike"):
        gid, user = int(q["gallery_id"]), q.get("user_id", "")
        gallery_by_id(gid)
        STATE["likes"] = [l for l in STATE["likes"] if not (l["gallery_id"] == gid and l["user_id"] == user)]
        if sub == "galleryLike":
            STATE["likes"].append({"gallery_id": gid, "user_id": user})
        return {"result": [{"status": True, "totalLikes": len(gallery_likes(gid))}]}
    if sub == "galleryComment":
        gid = int(form["gallery_id"])
        gallery_by_id(gid)
        if not form.get("comment", "").strip():
            return {"status": False, "msg": "Komentar kosong"}
        STATE["gallery_comments"].append({"gallery_id": gid, "user_id": form.get("user_id", ""),
                                          "name": form.get("name", ""), "user_comment": form["comment"],
                                          "date_comment": now()})
        return {"status": True}
    if sub == "galleryUpload":
        raw = decode_image(form["image_gallery"])
        gid = max(g["gallery_id"] for g in gallery_items()) + 1
        name = "upload_%d.png" % gid
        store_file("gallery/" + name, raw)
        STATE["gallery"].append({"gallery_id": gid, "gallery_photo": name, "name": form.get("name", ""),
                                 "user_id": form.get("user_id") or None, "desc": form.get("desc", ""),
                                 "gallery_date": datetime.date.today().isoformat()})
        return {"status": True, "gallery_id": gid}
    raise Reply(404, {"error": "unknown sub " + sub})


def portal(method, path, q, form):
    if path.startswith("/files/"):
        return serve_file(path[len("/files/"):])
    sub = q.get("sub", "")
    if sub in ("memberRegister", "memberLogin", "memberLoggedIn"):
        return portal_members(sub, form)
    if sub == "content":
        return portal_content(q)
    if sub == "location":
        return portal_location(q)
    if sub == "event" and q.get("take") == "comment":
        return {"result": comments_json("event_id", int(q["event_id"]))}
    if sub == "gallery":
        return portal_gallery(q)
    return portal_do(sub, q, form)


# ---- the other hosts ------------------------------------------------------------------------------

def weather(q):
    city = DATA["weather"].get(q.get("q", "").lower())
    if city is None:
        raise Reply(404, {"cod": "404", "message": "city not found"})
    return city


def facebook_picture(path):
    user = path.strip("/").split("/")[0]
    return {"data": {"url": "http://portal.example/files/avatar/%s.png" % ("member" if user.isdigit() else "user")}}


def panic(body):
    report = json.loads(body.decode("utf-8"))
    need = ["id_pelapor", "send_location", "send_image", "call", "nama", "latitude", "longitude", "keterangan",
            "date", "time"]
    if report.get("send_image") == "1":
        need.append("gambar")
    missing = [k for k in need if k not in report]
    if missing:
        return {"message": "Data tidak lengkap: " + ", ".join(missing)}
    if report.get("send_image") == "1":
        raw = decode_image(report["gambar"])
        name = "panic/%d.png" % (len(STATE["panic"]) + 1)
        store_file(name, raw)
        report["gambar"] = name
        report["image_bytes"] = len(raw)
    STATE["panic"].append(report)
    return {"message": "Success!"}


def aspirasi_json(a):
    return {k: a[k] for k in ("id", "track_id", "tgl_sug", "jam_sug", "timestamp_date", "telp", "name", "mail",
                              "title", "content", "status", "via", "cat", "unit_del", "attach")}


def aspirasi(q, form):
    sub = q.get("sub")
    all_items = DATA["aspirasi"] + STATE["aspirasi"]
    size = DATA["page_size"]
    if sub == "aspCat":
        return {"result": [{"cat_id": c["cat_id"], "cat_name": c["cat_name"]} for c in DATA["aspirasi_categories"]]}
    if sub == "loginManajemenAsp":
        user = next((m for m in DATA["managers"] if m["username"] == form.get("username")), None)
        if user is None or user["password"] != form.get("password"):
            return {"result": [], "msg": "Username atau password salah"}
        units = [u for u in DATA["units"] if u["id"] in user["units"]]
        return {"result": [{"user_id": user["user_id"], "username": user["username"], "name": user["name"],
                            "email": user["email"], "units": units}]}
    if sub == "aspirasibyUnit":
        page = int(q.get("page", 1))
        units = [int(u) for u in q.get("units", "").strip().split(",") if u.strip()]
        rows = [a for a in all_items if a["unit_id"] in units]
        rows = sorted(rows, key=lambda a: -a["timestamp_date"])[(page - 1) * size:page * size]
        return {"result": [aspirasi_json(a) for a in rows]}
    if sub == "responsebyAspId":
        return {"result": [r for r in DATA["aspirasi_responses"] if r["asp_id"] == int(q["asp_id"])]}
    if sub == "kirimAsp":
        cat = next((c for c in DATA["aspirasi_categories"] if str(c["cat_id"]) == form.get("cat_id")), None)
        if cat is None or not form.get("title", "").strip() or not form.get("content", "").strip():
            return {"status": False, "msg": "Topik, judul dan isi aspirasi wajib diisi"}
        unit = next(u for u in DATA["units"] if u["id"] == cat["unit_id"])
        stamp = datetime.datetime.now()
        track = "".join(random.choice(string.ascii_uppercase + string.digits) for _ in range(6))
        STATE["aspirasi"].append({
            "id": max(a["id"] for a in all_items) + 1, "track_id": track, "tgl_sug": stamp.strftime("%Y-%m-%d"),
            "jam_sug": stamp.strftime("%H:%M"), "timestamp_date": now(), "telp": form.get("telp", ""),
            "name": form.get("name", ""), "mail": form.get("email", ""), "title": form["title"],
            "content": form["content"], "status": "open", "via": form.get("via", ""), "cat": cat["cat_name"],
            "unit_id": unit["id"], "unit_del": unit["unit_name"], "attach": []})
        return {"status": True, "track_id": track}
    if sub == "setRegDevice":
        STATE["devices"].append({k: form.get(k, "") for k in ("reg_id", "user_id", "unit_id")})
        return {"status": True}
    raise Reply(404, {"error": "unknown sub " + str(sub)})


def epajak(path, headers):
    if not headers.get("Authorization", "").startswith("Basic "):
        raise Reply(401, {"response": "Unauthorized"})
    records = DATA["pajak"]
    if path == "/pajak/find":
        name, address = headers.get("namacari", "").lower(), headers.get("alamatobjek", "").lower()
        rows, seen = [], set()
        for r in records:
            if name in r["NAMAWP"].lower() and address in r["ALAMATOBJEK"].lower() and r["NPWPD"] not in seen:
                seen.add(r["NPWPD"])
                rows.append({k: r[k] for k in ("NPWPD", "NAMAWP", "ALAMATWP", "ALAMATOBJEK")})
        return {"rows": rows}
    if path.startswith("/pajak/npwpd/"):
        npwpd = urllib.parse.unquote(path[len("/pajak/npwpd/"):])
        return {"rows": [r for r in records if r["NPWPD"] == npwpd]}
    raise Reply(404, {"response": "Not found"})


def perizinan(path, q):
    izin = DATA["izin"]
    if path.endswith("/getjenisizin"):
        return {"data": [{"idizin": i["idizin"], "nama_izin": i["nama_izin"]} for i in izin]}
    found = next((i for i in izin if i["idizin"] == q.get("idizin")), None)
    if found is None:
        raise Reply(404, {"data": [], "message": "izin tidak dikenal"})
    if path.endswith("/getjenispermohonan"):
        return {"data": [{"idpermohonan": p["idpermohonan"], "nama_permohonan": p["nama_permohonan"]}
                         for p in found["permohonan"]]}
    mohon = next((p for p in found["permohonan"] if p["idpermohonan"] == q.get("idpermohonan")), None)
    if path.endswith("/getpersyaratan") and mohon is not None:
        return {"izin": {"nama_permohonan": mohon["nama_permohonan"], "nama_izin": found["nama_izin"]},
                "data": [{"nomor": n + 1, "nama_syarat": s} for n, s in enumerate(mohon["syarat"])]}
    raise Reply(404, {"data": []})


def fids(path, headers):
    if not headers.get("Authorization", "").startswith("Basic "):
        raise Reply(401, {"response": "Unauthorized"})
    kind = path.rstrip("/").split("/")[-1]
    rows = [dict(f) for f in DATA["flights"] if f["kind"] == kind]
    for f in rows:
        del f["kind"]
    if not rows:
        return {"data": [], "empty": True, "response": "Belum ada jadwal penerbangan"}
    return {"data": rows}


def twitter(q):
    user = q.get("screen_name", "").lower()
    return [t for t in DATA["tweets"] if t["user"]["screen_name"].lower() == user]


def spgdt(path):
    if path.endswith("/rslist"):
        return {"result": DATA["hospitals"]}
    if path.endswith("/dashboard"):
        return {"result": DATA["dashboard"]}
    raise Reply(404, {"result": []})


def serve_file(rel):
    rel = urllib.parse.unquote(rel)
    if ".." in rel:
        raise Reply(404, {"error": "bad path"})
    for base in (os.path.join(STATE_DIR, "files"), os.path.join(HERE, "files")):
        path = os.path.join(base, rel)
        if os.path.isfile(path):
            return open(path, "rb").read()
    raise Reply(404, {"error": "no file " + rel})


def route(method, host, path, q, headers, body):
    form = {}
    if "form-urlencoded" in headers.get("Content-Type", ""):
        form = dict(urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
    if host == "portal.example":
        return portal(method, path, q, form)
    if host == "api.openweathermap.org":
        return weather(q)
    if host == "openweathermap.org" and path.startswith("/img/w/"):
        return serve_file("weather/" + path[len("/img/w/"):])
    if host == "graph.facebook.com":
        return facebook_picture(path)
    if host == "alerts.example" and path == "/api/datapelapor/store" and method == "POST":
        return panic(body)
    if host == "services.aspirasi.example" and path.startswith(ASP):
        if path.endswith("index.php"):
            return aspirasi(q, form)
        return serve_file("aspirasi/" + path[len(ASP):])
    if host == "api.example":
        return epajak(path, headers)
    if host == "203.0.113.10" and path.startswith("/versi2016/api/"):
        return perizinan(path, q)
    if host == "docs.example" and path.startswith("/api/"):
        jenis = path[len("/api/"):].strip("/")
        return {"data": [r for r in DATA["regulations"] if r["jenis"] == jenis]}
    if host == "emergency.example":
        return spgdt(path)
    if host == "api.fids-data.example":
        return fids(path, headers)
    if host == "adisumarmo-airport.com":
        return serve_file("airline/" + path.rsplit("/", 1)[-1])
    if host == "api.twitter.com" and path == "/1.1/statuses/user_timeline.json":
        return twitter(q)
    raise Reply(404, {"error": "no such host or path: " + host + path})


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    tunnel_host = None

    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            sys.stderr.write("stub: " + (fmt % args) + "\n")

    def do_CONNECT(self):
        self.send_response(200, "Connection established")
        self.end_headers()
        self.wfile.flush()
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(HERE, "tls", "cert.pem"), os.path.join(HERE, "tls", "key.pem"))
        self.connection = context.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")
        self.tunnel_host = self.path.split(":")[0]
        self.close_connection = False

    def answer(self):
        url = urllib.parse.urlsplit(self.path)
        host = self.tunnel_host or url.hostname or self.headers.get("Host", "").split(":")[0]
        q = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        try:
            with LOCK:
                result = route(self.command, host, url.path, q, self.headers, body)
                save_state()
            status = 200
        except Reply as r:
            status, result = r.status, r.body
        except (KeyError, ValueError) as e:
            status, result = 400, {"error": "bad request: %r" % e}
        if isinstance(result, bytes):
            kind, raw = "image/png", result
        else:
            kind, raw = "application/json; charset=utf-8", json.dumps(result).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(raw)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        self.wfile.write(raw)
        self.wfile.flush()

    do_GET = do_POST = answer


def main():
    global STATE_DIR
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--state", default=os.path.join(HERE, "state"))
    args = parser.parse_args()
    STATE_DIR = args.state
    os.makedirs(STATE_DIR, exist_ok=True)
    if os.path.exists(os.path.join(STATE_DIR, "state.json")):
        STATE.update(json.load(open(os.path.join(STATE_DIR, "state.json"), encoding="utf-8")))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
