# stubs/server/notices.py -- notices and system messages: n_notice answers the notices of
# data/notices.json whose flag_id is above the one sent (dates given as day offsets from
# today), with the notice icon served from data/; /push/messages hands the push stand-in the
# messages of data/push-messages.json whose id is above "since"; /__test__/push_message adds one
# (its "extra" map is handed on as the push's extras).
import copy
import datetime
import os

from server import ok, fail, raw, data

API = "/assistant/api/v1.0/"
ICON_PATH = "/assistant/notice/notice-icon.png"
DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")

STATE = {}


def register(srv):
    srv.route("GET", API + "n_notice", notice)
    srv.route("GET", ICON_PATH, icon)
    srv.route("GET", "/push/messages", messages)
    srv.route("POST", "/__test__/push_message", push)
    srv.on_reset(reset)
    reset()


def reset():
    STATE.clear()
    STATE["notices"] = copy.deepcopy(data("notices.json")["notices"])
    STATE["messages"] = copy.deepcopy(data("push-messages.json")["messages"])


def _int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def _day(offset):
    return (datetime.date.today() + datetime.timedelta(days=offset)).strftime("%Y-%m-%d")


def notice(req):
    if not req.query.get("imei") or not req.query.get("app_version"):
        return fail("000001", "imei and app_version required")
    since = _int(req.query.get("flag_id"))
    answered = []
    for n in STATE["notices"]:
        if n["flag_id"] > since:
            row = {k: v for k, v in n.items() if k not in ("start_days", "end_days")}
            row["start_time"] = _day(n.get("start_days", 0))
            row["end_time"] = _day(n.get("end_days", 0))
            answered.append(row)
    max_id = max([n["flag_id"] for n in STATE["notices"]] or [since])
    return ok({"max_id": max_id, "notices": answered})


def icon(req):
    with open(os.path.join(DATA_DIR, "notice-icon.png"), "rb") as f:
        return raw(f.read(), "image/png")


def messages(req):
    since = _int(req.query.get("since"))
    return ok({"messages": [m for m in STATE["messages"] if m["id"] > since]})



def push(req):
    message = dict(req.json, id=max([m["id"] for m in STATE["messages"]] or [0]) + 1)
    STATE["messages"].append(message)
    return ok({"id": message["id"]})
