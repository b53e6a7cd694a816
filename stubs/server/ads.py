# stubs/server/ads.py -- ads and statistics stand-in: open-screen and banner ads from
# data/ads.json with the placeholder images served from data/; ad show/click records and
# usage statistics (s_st) are stored as sent; /__test__/received_statistics shows what arrived.
import copy
import os

from server import ok, fail, raw, data, log

API = "/assistant/api/v1.0/"
ADS_PATH = "/assistant/ads/"
DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
PAGE = b"<html><body><h1>Ad page</h1><p>Placeholder page of the stand-in ads.</p></body></html>"

ADS = {}        # "open_screen" / "banners" -> list of ad rows
RECEIVED = {}   # what the app sent: open/banner ad records, per-ad counts, statistics uploads
REFUSE = {}     # "pagename": s_st refuses uploads with a row of this page (set by a test)


def register(srv):
    srv.route("POST", API + "open_screen", open_screen)
    srv.route("POST", API + "GetBannerads", banner_ads)
    srv.route("POST", API + "GetOpenScreenAdsStatistics", lambda req: ad_statistics(req, "open"))
    srv.route("POST", API + "GetBanneradsStatistics", lambda req: ad_statistics(req, "banner"))
    srv.route("POST", API + "open_statistics", open_statistics)
    srv.route("POST", "/api/v1.0/s_st", upload_statistics)
    srv.route("GET", ADS_PATH + "page.html", lambda req: raw(PAGE, "text/html; charset=utf-8"))
    for name in sorted(os.listdir(DATA_DIR)):
        if name.startswith("ad-") and name.endswith(".png"):
            srv.route("GET", ADS_PATH + name, image(name))
    srv.route("POST", "/__test__/received_statistics", lambda req: ok(RECEIVED))
    srv.route("POST", "/__test__/refuse_statistics", refuse_statistics)
    srv.on_reset(reset)
    reset()
    RECEIVED.update({"open": [], "banner": [], "counts": {}, "statistics": []})


def reset():
    # restores the served ads; what arrived stays (tests find their own records by ad id or page)
    ADS.clear()
    ADS.update(data("ads.json"))


def image(name):
    def serve(req):
        with open(os.path.join(DATA_DIR, name), "rb") as f:
            return raw(f.read(), "image/png")
    return serve


def _ad_request_ok(req):
    return bool(req.json.get("imei")) and bool(req.json.get("app_version"))


def open_screen(req):
    if not _ad_request_ok(req):
        return fail("000001", "imei and app_version required")
    return ok(copy.deepcopy(ADS["open_screen"]))


def banner_ads(req):
    if not _ad_request_ok(req):
        return fail("000001", "imei and app_version required")
    return ok(copy.deepcopy(ADS["banners"]))


def _store_records(req, kind):
    infos = req.json.get("ad_info")
    if not _ad_request_ok(req) or not isinstance(infos, list) or not infos:
        return None
    RECEIVED[kind].append(req.json)
    for info in infos:
        count = RECEIVED["counts"].setdefault(str(info.get("ad_id")), {"shows": 0, "clicks": 0})
        if info.get("type") == 0:
            count["shows"] += 1
        elif info.get("type") == 1:
            count["clicks"] += 1
    log("ads: %d %s ad record(s) from %s" % (len(infos), kind, req.json.get("imei")))
    return infos


def ad_statistics(req, kind):
    if _store_records(req, kind) is None:
        return fail("000001", "imei, app_version and ad_info required")
    return ok({})


def open_statistics(req):
    infos = _store_records(req, "open")
    if infos is None:
        return fail("000001", "imei, app_version and ad_info required")
    return ok({"ad_info": [{"ad_id": i.get("ad_id"), "virtual_status": 0} for i in infos]})


def upload_statistics(req):
    stats = req.json.get("user_statistics")
    if not isinstance(stats, dict) or not stats.get("deviceid"):
        return fail("000001", "user_statistics with deviceid required")
    if REFUSE.get("pagename") and any(row.get("pagename") == REFUSE["pagename"] for row in stats.get("data") or []):
        return fail("000002", "refused by test")
    RECEIVED["statistics"].append(stats)
    log("ads: statistics with %d row(s) from %s" % (len(stats.get("data") or []), stats["deviceid"]))
    return ok({})


def refuse_statistics(req):
    REFUSE["pagename"] = req.json.get("pagename")
    return ok(REFUSE)
