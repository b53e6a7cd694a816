# stubs/server/help_page.py -- launcher stand-in: the help page that the launcher's help button opens.
from server import raw

GUIDE = ("<html><head><meta charset=\"utf-8\"><title>Help</title></head><body>"
         "<h1>Help</h1>"
         "<p>Make a clone: tap the make button, choose a name, wait for the download and install it.</p>"
         "<p>Open a clone: tap its icon. Remove a clone: long-press its icon and choose uninstall.</p>"
         "<p>Speed up: tap the speed-up button to close clones running in the background.</p>"
         "</body></html>").encode("utf-8")


def register(srv):
    srv.route("GET", "/assistant/guide", lambda req: raw(GUIDE, "text/html; charset=utf-8"))
