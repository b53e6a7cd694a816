# stubs/server/signin.py -- sign-in stand-in: SMS codes (logged, never sent), Register, GetAuthToken,
# tokens kept in memory; other modules check tokens with token_valid(token) and phone_of(token).
import datetime
import hashlib
import random
import secrets

from server import ok, fail, status, log

API = "/assistant/api/v1.0/"
TOKEN_DAYS = 30
CODES = {}    # phone -> last SMS code made for it
USERS = {}    # phone -> {"password", "godin_id", "create_time"}
TOKENS = {}   # token -> {"phone", "expires" (datetime)}


def register(srv):
    srv.route("POST", API + "GetAuthSms", get_auth_sms)
    srv.route("POST", API + "Register", register_user)
    srv.route("POST", API + "GetAuthToken", get_auth_token)
    srv.route("POST", "/__test__/sms_code", test_sms_code)
    srv.route("POST", "/__test__/expire_token", test_expire_token)
    srv.on_reset(reset)


def reset():
    CODES.clear()
    USERS.clear()
    TOKENS.clear()


def token_valid(token):
    entry = TOKENS.get(token or "")
    return entry is not None and entry["expires"] > datetime.datetime.now()


def phone_of(token):
    entry = TOKENS.get(token or "")
    return entry["phone"] if entry else None


def _stamp(moment):
    return moment.strftime("%Y-%m-%d %H:%M:%S")


def _issue(phone):
    token = secrets.token_hex(16)
    now = datetime.datetime.now()
    TOKENS[token] = {"phone": phone, "expires": now + datetime.timedelta(days=TOKEN_DAYS)}
    return {"token": token, "expiration": _stamp(TOKENS[token]["expires"]), "current_time": _stamp(now)}


def get_auth_sms(req):
    phone = str(req.json.get("phone_num") or "")
    if not phone.isdigit():
        return fail("000002", "手机号码不正确")
    CODES[phone] = "%06d" % random.randint(0, 999999)
    log("SMS code for %s: %s (not sent)" % (phone, CODES[phone]))
    return ok({})


def register_user(req):
    phone = str(req.json.get("phone_num") or "")
    password = str(req.json.get("password") or "")
    code = str(req.json.get("smsverifycode") or "")
    if not phone or CODES.get(phone) is None or code != CODES[phone]:
        return fail("000003", "验证码错误")
    if not password:
        return fail("000004", "密码不能为空")
    del CODES[phone]
    user = USERS.get(phone)
    if user is None:
        user = USERS[phone] = {
            "godin_id": hashlib.md5(phone.encode()).hexdigest()[:16],
            "create_time": _stamp(datetime.datetime.now()),
        }
    user["password"] = password
    body = {"godin_id": user["godin_id"], "create_time": user["create_time"], "nickname": phone,
            "photo_url": "", "photo_md5": "", "theme": "", "virtual_lock": "0"}
    body.update(_issue(phone))
    return ok(body)


def get_auth_token(req):
    phone, password = req.auth or ("", "")
    user = USERS.get(phone)
    if user is None or user["password"] != password:
        return status(401, "bad credentials")
    return ok(_issue(phone))


def test_sms_code(req):
    return ok({"code": CODES.get(str(req.json.get("phone_num") or ""))})


def test_expire_token(req):
    """Expires every token of phone_num (or every token when no phone is given)."""
    phone = req.json.get("phone_num")
    for entry in TOKENS.values():
        if phone is None or entry["phone"] == phone:
            entry["expires"] = datetime.datetime.now() - datetime.timedelta(seconds=1)
    return ok({})
