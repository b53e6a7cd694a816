# stubs/server/billing.py -- billing stand-in for VIP plans and orders: orders are created and stay
# unpaid; VIP status follows paid orders. Only a test's own call marks an order paid
# (/__test__/pay_order) or opens the free-VIP offer (/__test__/vip_offer).
import datetime
import hashlib
import itertools

import signin
from server import ok, fail, status, data

API = "/assistant/api/v1.0/"
FREE_VIP_DAYS = 7
ORDERS = {}   # order_number -> {"phone", "ware", "created" (datetime), "ware_status" 1 unpaid / 3 paid}
VIP_UNTIL = {}  # phone -> datetime the VIP time runs out
OFFERS = {}   # phone (or "*" for everyone) -> days of free VIP offered
_serial = itertools.count(1)


def register(srv):
    srv.route("POST", API + "GetChannelVipWare", get_wares)
    srv.route("POST", API + "BuyVipWare", buy_ware)
    srv.route("POST", API + "GetVipOrdersStatus", orders_status)
    srv.route("POST", API + "GetUserVipOrder", user_orders)
    srv.route("POST", API + "GetUserVipStatus", vip_status)
    srv.route("POST", API + "ActivateVipMember", activate_member)
    srv.route("POST", "/__test__/pay_order", test_pay_order)
    srv.route("POST", "/__test__/vip_offer", test_vip_offer)
    srv.on_reset(reset)


def reset():
    ORDERS.clear()
    VIP_UNTIL.clear()
    OFFERS.clear()


def _stamp(moment):
    return moment.strftime("%Y-%m-%d %H:%M:%S")


def _phone(req):
    """The account of the Basic token, or None when the token is missing, unknown or expired."""
    token = req.auth[0] if req.auth else ""
    return signin.phone_of(token) if signin.token_valid(token) else None


def _grant(phone, days):
    now = datetime.datetime.now()
    start = max(now, VIP_UNTIL.get(phone, now))
    VIP_UNTIL[phone] = start + datetime.timedelta(days=days)


def _offer(phone):
    return OFFERS.get(phone, OFFERS.get("*", 0))


def get_wares(req):
    return ok({"ware_list": data("vip-wares.json")})


def buy_ware(req):
    phone = _phone(req)
    if phone is None:
        return status(401, "bad token")
    ware = next((w for w in data("vip-wares.json") if w["id"] == str(req.json.get("ware_id"))), None)
    if ware is None:
        return fail("000030", "no such ware")
    now = datetime.datetime.now()
    number = "%s%04d" % (now.strftime("%Y%m%d%H%M%S"), next(_serial))
    ORDERS[number] = {"phone": phone, "ware": ware, "created": now, "ware_status": 1}
    pay = {"partnerid": "stand-in", "package": "Sign=WXPay",
           "prepayid": "prepay" + number, "noncestr": hashlib.md5(number.encode()).hexdigest()[:16],
           "timestamp": str(int(now.timestamp()))}
    pay["sign"] = hashlib.md5("&".join("%s=%s" % kv for kv in sorted(pay.items())).encode()).hexdigest().upper()
    pay["order_number"] = number
    return ok(pay)


def orders_status(req):
    phone = _phone(req)
    if phone is None:
        return status(401, "bad token")
    body = []
    for number in req.json.get("order_nums") or []:
        order = ORDERS.get(number)
        paid = order is not None and order["phone"] == phone and order["ware_status"] == 3
        body.append({"order_num": number, "status": 1 if paid else 0})
    return ok(body)


def user_orders(req):
    phone = _phone(req)
    if phone is None:
        return status(401, "bad token")
    rows = [{"order_number": number, "ware_name": o["ware"]["name"], "price": o["ware"]["discount_price"],
             "order_time": _stamp(o["created"]), "sortday": int(o["created"].timestamp() * 1000),
             "ware_status": o["ware_status"]}
            for number, o in ORDERS.items() if o["phone"] == phone]
    return ok({"ware_order": rows})


def vip_status(req):
    phone = _phone(req)
    if phone is None:
        return status(401, "bad token")
    activate = 1 if _offer(phone) else 0
    now = datetime.datetime.now()
    until = VIP_UNTIL.get(phone)
    if until is None or until <= now:
        return fail("000029", "not vip", {"remain_days": -1, "valid_time": "", "status": 0, "activate": activate})
    return ok({"remain_days": (until - now).days, "valid_time": _stamp(until), "status": 1, "activate": activate})


def activate_member(req):
    phone = _phone(req)
    if phone is None:
        return status(401, "bad token")
    days = _offer(phone)
    if not days:
        return fail("000030", "no free VIP offer")
    OFFERS.pop(phone, None)
    if "*" in OFFERS:
        OFFERS[phone] = 0
    _grant(phone, days)
    return ok({})


def test_pay_order(req):
    """Marks order_number (default: the newest order) paid (the test's own call) and extends that account's VIP time."""
    number = req.json.get("order_number") or max(ORDERS, key=lambda n: ORDERS[n]["created"], default=None)
    order = ORDERS.get(number)
    if order is None:
        return fail("000030", "no such order")
    if order["ware_status"] != 3:
        order["ware_status"] = 3
        _grant(order["phone"], order["ware"]["days"])
    return ok({})


def test_vip_offer(req):
    """Opens the free-VIP offer (days, default 7) for phone_num, or for every account."""
    OFFERS[str(req.json.get("phone_num") or "*")] = int(req.json.get("days") or FREE_VIP_DAYS)
    return ok({})
