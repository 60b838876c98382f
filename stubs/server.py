#!/usr/bin/env python3
"""Stand-in for the school server that the app talks to (the real one can't be had here).

Serves the school endpoints of ApiService from the drivers and students in data.json beside this
file, keeps everything the app sends in memory, and logs each request and its answer.
Run: python3 stubs/server.py [port]   (listens on 127.0.0.1, port 8080 by default)
"""
import datetime
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
TOKEN_SECONDS = 24 * 3600
tokens = {}          # token -> (driver, expiry)
attendance = {}      # (busNo, date) -> [{"studentId", "status"}]
bus_status = {}      # busNo -> {"status", "longitude", "latitude"}
alerts = []          # {"busNo", "type", "date", "lon", "lat"}
reaches = []         # {"busNo", "studentId", "date"}


class BadRequest(Exception):
    pass


def students_of(driver):
    return DATA["students"].get(str(driver["busNo"]), [])


def student_on_bus(driver, student_id):
    for student in students_of(driver):
        if student["studentId"] == student_id:
            return student
    raise BadRequest("student %s is not on bus %s" % (student_id, driver["busNo"]))


def login(form):
    if form.get("grant_type") != "password":
        return 400, {"error": "unsupported_grant_type"}
    for driver in DATA["drivers"]:
        if driver["email"].lower() == form.get("username", "").lower() and driver["password"] == form.get("Password"):
            token = secrets.token_urlsafe(24)
            issued = datetime.datetime.now(datetime.timezone.utc)
            expires = issued + datetime.timedelta(seconds=TOKEN_SECONDS)
            tokens[token] = (driver, expires)
            return 200, {"access_token": token, "token_type": "bearer", "expires_in": TOKEN_SECONDS,
                         "userName": driver["email"], ".issued": issued.strftime("%a, %d %b %Y %H:%M:%S GMT"),
                         ".expires": expires.strftime("%a, %d %b %Y %H:%M:%S GMT")}
    return 400, {"error": "invalid_grant", "error_description": "The user name or password is incorrect."}


def profile(driver, query, body):
    return 200, {"id": driver["id"], "driverName": driver["name"], "driverEmail": driver["email"],
                 "phoneNumber": driver["phone"], "busNo": driver["busNo"], "busArea": driver["area"],
                 "numberOfStudents": str(len(students_of(driver)))}


def bus_students(driver, query, body):
    return 200, students_of(driver)


def post_attendance(driver, query, body):
    sent = json.loads(body or b"{}")
    entries = []
    for entry in sent.get("studentAttendances") or []:
        student_on_bus(driver, entry.get("studentId"))
        entries.append({"studentId": entry["studentId"], "status": entry.get("status")})
    if not sent.get("date"):
        raise BadRequest("no date")
    attendance[(driver["busNo"], sent["date"])] = entries
    return 200, "Attendance of %d students stored for bus %s on %s" % (len(entries), driver["busNo"], sent["date"])


def get_attendance(driver, query, body):
    answer = []
    for entry in attendance.get((driver["busNo"], query.get("date")), []):
        student = student_on_bus(driver, entry["studentId"])
        answer.append({"studentId": student["studentId"], "studentName": student["studentName"],
                       "location": student["location"], "attendanceStatus": entry["status"]})
    return 200, answer


def update_status(driver, query, body):
    form = {k: v[0] for k, v in parse_qs(body.decode()).items()}
    bus_status[driver["busNo"]] = {k: form.get(k) for k in ("status", "longitude", "latitude")}
    return 200, "Bus %s is now %s" % (driver["busNo"], form.get("status"))


def send_alert(driver, query, body):
    alert = {"busNo": driver["busNo"], **{k: query.get(k) for k in ("type", "date", "lon", "lat")}}
    alerts.append(alert)
    return 200, "Alert '%s' of bus %s stored for %s" % (alert["type"], driver["busNo"], alert["date"])


def students_reaches(driver, query, body):
    sent = json.loads(body or b"{}")
    student = student_on_bus(driver, sent.get("studentId"))
    reaches.append({"busNo": driver["busNo"], "studentId": student["studentId"], "date": sent.get("date")})
    return 200, "Bus %s reached %s on %s" % (driver["busNo"], student["studentName"], sent.get("date"))


ROUTES = {
    ("GET", "/api/bus/get"): profile,
    ("GET", "/api/student/getstudentsinbus"): bus_students,
    ("POST", "/api/attendence/poststudentsattendenceinbus"): post_attendance,
    ("GET", "/api/attendence/getstudentsattendenceinbus"): get_attendance,
    ("POST", "/api/bus/updatebuslocationandstatus"): update_status,
    ("POST", "/api/send/alert"): send_alert,
    ("POST", "/api/attendence/updatestudentsreaches"): students_reaches,
}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        url = urlsplit(self.path)
        path = url.path.rstrip("/").lower()
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        print(">> %s %s %s" % (self.command, self.path, body.decode(errors="replace")), flush=True)
        try:
            if (self.command, path) == ("POST", "/token"):
                code, answer = login({k: v[0] for k, v in parse_qs(body.decode()).items()})
            elif (self.command, path) in ROUTES:
                driver = self.driver()
                if driver is None:
                    code, answer = 401, {"Message": "Authorization has been denied for this request."}
                else:
                    code, answer = ROUTES[(self.command, path)](driver, query, body)
            else:
                code, answer = 404, {"Message": "No resource matches %s %s" % (self.command, url.path)}
        except (BadRequest, ValueError, KeyError, TypeError) as error:
            code, answer = 400, {"Message": str(error)}
        text = answer if isinstance(answer, str) else json.dumps(answer)
        print("<< %d %s" % (code, text), flush=True)
        data = text.encode()
        self.send_response(code)
        self.send_header("Content-Type", "text/plain; charset=utf-8" if isinstance(answer, str) else "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def driver(self):
        scheme, _, token = (self.headers.get("Authorization") or "").partition(" ")
        driver, expires = tokens.get(token.strip(), (None, None))
        if scheme.lower() != "bearer" or driver is None or expires < datetime.datetime.now(datetime.timezone.utc):
            return None
        return driver

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("School server stand-in on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
