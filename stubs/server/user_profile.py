# stubs/server/user_profile.py -- profile and device stand-in: SetUserInfo (nickname/photo per godin_id of a
# signed-in account), UploadMobileInfo (device info kept per imei), GetCommGroup (groups from data).
import signin
from server import ok, fail, data, log

API = "/assistant/api/v1.0/"
PROFILES = {}   # godin_id -> {"nick_name", "photo"}
DEVICES = {}    # imei -> the last device info sent


def register(srv):
    srv.route("POST", API + "SetUserInfo", set_user_info)
    srv.route("POST", API + "UploadMobileInfo", upload_mobile_info)
    srv.route("GET", API + "GetCommGroup", get_comm_group)
    srv.route("POST", "/__test__/profile", test_profile)
    srv.route("POST", "/__test__/device", test_device)
    srv.on_reset(reset)


def reset():
    PROFILES.clear()
    DEVICES.clear()


def _signed_in(godin_id):
    phones = [p for p, u in signin.USERS.items() if u["godin_id"] == godin_id]
    return any(signin.token_valid(t) for t, e in signin.TOKENS.items() if e["phone"] in phones)


def set_user_info(req):
    godin_id = str(req.json.get("godin_id") or "")
    nick_name = str(req.json.get("nick_name") or "")
    if not _signed_in(godin_id):
        return fail("001000", "账号已在其他设备登录")
    if not nick_name:
        return fail("000002", "昵称不能为空")
    profile = PROFILES.setdefault(godin_id, {})
    profile["nick_name"] = nick_name
    if req.json.get("photo"):
        profile["photo"] = req.json["photo"]
    log("SetUserInfo %s: %s" % (godin_id, nick_name))
    return ok({})


def upload_mobile_info(req):
    imei = str(req.json.get("imei") or "")
    if not imei:
        return fail("000002", "imei missing")
    DEVICES[imei] = dict(req.json)
    return ok({})


def get_comm_group(req):
    kind = req.query.get("type", "")
    groups = [g for g in data("groups.json") if str(g["type"]) == kind]
    return ok({"group_info": groups})


def test_profile(req):
    return ok(PROFILES.get(str(req.json.get("godin_id") or "")))


def test_device(req):
    return ok(DEVICES.get(str(req.json.get("imei") or "")))
