# stubs/server/updates.py -- update stand-in: ChannelAppUpdate compares the sent version_code with
# the newest app build of data/versions.json, ChannelFrameUpdate lists the clones below the
# current frame version, ChannelPluginUpdate the plugins below theirs; the packages they name are
# served as small placeholder files. /__test__/publish_update adds a newer app build or
# raises the frame version; /__test__/withdraw_updates takes the package files away.
import copy

from server import ok, fail, raw, status, data, log

API = "/assistant/api/v1.0/"
APP_PATH = "/assistant/download/app.apk"
PLUGIN_PATH = "/assistant/download/plugin.apk"
CLONE_PATH = "/assistant/download/clone.apk"
LATEST = "113100"

STATE = {}
WITHDRAWN = {}  # "on": True while a test has taken the package files away (404)


def register(srv):
    srv.route("POST", API + "ChannelAppUpdate", app_update)
    srv.route("POST", API + "ChannelFrameUpdate", frame_update)
    srv.route("POST", API + "ChannelPluginUpdate", plugin_update)
    srv.route("GET", APP_PATH, package_file)
    srv.route("GET", PLUGIN_PATH, package_file)
    srv.route("POST", "/__test__/publish_update", publish)
    srv.route("POST", "/__test__/withdraw_updates", lambda req: ok(WITHDRAWN.update(on=True)))
    srv.on_reset(reset)
    reset()


def reset():
    STATE.clear()
    STATE.update(copy.deepcopy(data("versions.json")))
    WITHDRAWN.clear()


def _int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def app_update(req):
    sent = _int(req.json.get("version_code"))
    if sent is None or not req.json.get("imei"):
        return fail("000001", "imei and version_code required")
    newest = max(STATE["app"], key=lambda b: b["new_version_code"])
    if newest["new_version_code"] <= sent:
        return fail(LATEST, "already the latest version")
    body = dict(newest)
    body["download_url"] = "https://api.example%s?v=%d" % (APP_PATH, newest["new_version_code"])
    return ok(body)


def frame_update(req):
    current = STATE["frame"]["version_code"]
    frames = []
    for frame in req.json.get("frames") or []:
        code = _int(frame.get("version_code"))
        number = _int(frame.get("number"))
        if code is not None and code < current and number is not None:
            frames.append({"number": frame.get("number"), "version_code": str(current),
                           "down_addr": "https://api.example%s?number=%02d" % (CLONE_PATH, number)})
    return ok({"frames": frames})


def plugin_update(req):
    urls = []
    for plugin in req.json.get("plugins") or []:
        newest = STATE["plugins"].get(plugin.get("package_name"))
        code = _int(plugin.get("version_code"))
        if newest is not None and code is not None and code < newest:
            urls.append("https://api.example%s?name=%s&v=%d" % (PLUGIN_PATH, plugin["package_name"], newest))
    return ok({"url": urls})


def package_file(req):
    if not req.query or WITHDRAWN:
        return status(404, "no such package")
    # Placeholder bytes standing for the named package.
    head = ("placeholder package %s?%s\n" % (req.path, "&".join(
        "%s=%s" % kv for kv in sorted(req.query.items())))).encode("utf-8")
    return raw(head + bytes(range(256)) * 96, "application/vnd.android.package-archive")


def publish(req):
    frame = _int(req.json.get("frame_version_code"))
    if frame is not None:
        STATE["frame"]["version_code"] = frame
        log("updates: frame version %d" % frame)
        return ok(STATE["frame"])
    build = {"new_version_code": _int(req.json.get("new_version_code")),
             "new_version_name": req.json.get("new_version_name", ""),
             "update_message": req.json.get("update_message", ""),
             "force": _int(req.json.get("force")) or 0}
    if build["new_version_code"] is None:
        return fail("000001", "new_version_code required")
    STATE["app"].append(build)
    log("updates: published app build %s" % build["new_version_code"])
    return ok(build)
