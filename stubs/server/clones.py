# stubs/server/clones.py -- clone making stand-in: AvatarChannelAppUrl names the package file of
# the requested slot (com.melveza.private_space01..10), served as a small placeholder file (a
# test may withdraw them); ser_pro answers the agreement texts of data/clones.json.
from server import ok, fail, raw, status, data, log

API = "/assistant/api/v1.0/"
CLONE_PATH = "/assistant/download/clone.apk"

SEED = {}
MADE = {}   # slot number "01".."10" -> app name last asked for it
WITHDRAWN = {}  # "on": True while a test has taken the package files away (404)


def register(srv):
    srv.route("POST", API + "AvatarChannelAppUrl", avatar_url)
    srv.route("GET", CLONE_PATH, clone_file)
    srv.route("POST", API + "ser_pro", protocol)
    srv.route("POST", "/__test__/withdraw_clones", lambda req: ok(WITHDRAWN.update(on=True)))
    srv.on_reset(reset)
    reset()


def reset():
    SEED.clear()
    SEED.update(data("clones.json"))
    MADE.clear()
    WITHDRAWN.clear()


def _slot(number):
    try:
        n = int(number)
    except (TypeError, ValueError):
        return None
    return "%02d" % n if 1 <= n <= SEED["slots"] else None


def avatar_url(req):
    slot = _slot(req.json.get("number"))
    if not req.json.get("imei") or slot is None:
        return fail("000001", "imei and a slot number 1..%d required" % SEED["slots"])
    MADE[slot] = req.json.get("app_name") or ""
    log("clones: clone %s%s for '%s'" % (SEED["package_prefix"], slot, MADE[slot]))
    return ok({"down_addr": "https://api.example%s?number=%s" % (CLONE_PATH, slot)})


def clone_file(req):
    slot = _slot(req.query.get("number"))
    if slot is None or WITHDRAWN:
        return status(404, "no such clone package")
    # Placeholder bytes standing for the clone package of this slot.
    head = ("placeholder clone package %s%s label=%s\n"
            % (SEED["package_prefix"], slot, MADE.get(slot, ""))).encode("utf-8")
    return raw(head + bytes(range(256)) * 64, "application/vnd.android.package-archive")


def protocol(req):
    text = SEED["protocols"].get(str(req.json.get("category")))
    if text is None:
        return fail("000001", "no agreement of category %s" % req.json.get("category"))
    return ok({"content": text})
