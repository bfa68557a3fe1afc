#!/usr/bin/env python3
"""Stand-in for the planning bureau's server, which can't be had here.

Serves the calls the app makes (/servicesweb/... and /hzypt1/...) from data.json, keeping logins,
reservations and read marks in memory. Python 3 standard library only.
Usage: python3 stubs/server.py [port]   (listens on 127.0.0.1, port 8080 by default)
"""
import json
import mimetypes
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
USERS = {u['username']: u for u in DATA['users']}
SERVICES = {s['id']: s for s in DATA['services']}
PROJECTS = {p['projectid']: p for p in DATA['projects']}
MESSAGES = {m['recordid']: dict(m, read=False) for m in DATA['messages']}
TOKENS = {}          # token -> username; a new login replaces the user's older token
RESERVATIONS = []    # the stored reservations


def refused(desc):
    return {'code': 1000, 'desc': desc}


def login(q):
    user = USERS.get(q.get('username', ''))
    if user is None or user['password'] != q.get('password'):
        return refused('用户名或密码错误')
    for old in [t for t, name in TOKENS.items() if name == user['username']]:
        del TOKENS[old]
    token = secrets.token_hex(16)
    TOKENS[token] = user['username']
    return {'code': 0, 'token': token, 'username': user['name']}


def missions(user, q):
    projects = [p for p in DATA['projects'] if p['company'] == user['company']]
    used = sorted({s for p in projects for s in p['services']})
    return {'code': 0,
            'list': [{'projectname': p['projectname'], 'projectid': p['projectid'], 'id': p['missionid'],
                      'adminName': p['adminName'], 'adminPhone': p['adminPhone'],
                      'hostdepartment': p['hostdepartment'],
                      'companyname': next(c['name'] for c in DATA['companies'] if c['id'] == p['company']),
                      'nodelist': [{'name': s, 'value': SERVICES[s]['name']} for s in p['services']]}
                     for p in projects],
            'reservationservice': [{'id': s, 'name': SERVICES[s]['name'], 'childList': SERVICES[s]['conditions']}
                                   for s in used]}


def colleagues(user, q):
    return {'code': 0, 'list': [{'name': u['name'], 'phone': u['phone']}
                                for u in DATA['users'] if u['company'] == user['company']]}


def reserve(user, q):
    project = PROJECTS.get(q.get('projectid', ''))
    if project is None or project['company'] != user['company']:
        return refused('项目不存在')
    if q.get('companymisstionid') != project['missionid']:
        return refused('预约任务不存在')
    if q.get('nodeId') not in project['services']:
        return refused('该项目无此预约事项')
    time = q.get('timeofappointment', '')
    if not time:
        return refused('预约时间不能为空')
    if any(r['companymisstionid'] == project['missionid'] and r['timeofappointment'] == time for r in RESERVATIONS):
        return refused('该时间已有预约，请另选时间')
    try:
        contacts = json.loads(q.get('unitcontact') or '[]')
    except ValueError:
        return refused('联系人格式错误')
    RESERVATIONS.append(dict(q, unitcontact=contacts, username=user['username']))
    return {'code': 0}


def unread(user, q):
    mine = [m for m in MESSAGES.values() if m['username'] == user['username'] and not m['read']]
    mine.sort(key=lambda m: m['time'], reverse=True)
    return {'code': 0, 'list': [{'recordid': m['recordid'], 'title': m['title']} for m in mine]}


def mark_read(q):
    message = MESSAGES.get(q.get('recordid', ''))
    if message is None:
        return refused('消息不存在')
    message['read'] = True
    return {'code': 0}


def newer_version(q):
    try:
        code = int(q.get('verCode', '0'))
    except ValueError:
        code = 0
    apps = [a for a in DATA['apps'] if a['appid'] == q.get('appid') and a['versionCode'] > code]
    if not apps:
        return {'success': False}
    app = max(apps, key=lambda a: a['versionCode'])
    return {'success': True, 'url': DOWNLOAD + '?appid=' + app['appid'], 'msg': '&'.join(app['msg']),
            'appname': os.path.basename(app['file'])}


def package_file(q):
    apps = [a for a in DATA['apps'] if a['appid'] == q.get('appid')]
    return max(apps, key=lambda a: a['versionCode'])['file'] if apps else None


DOWNLOAD = '/hzypt1/downloadApp/downloadAppsAction!downloadApp.action'
WITH_TOKEN = {
    '/servicesweb/reservation/getReservationMission.action': missions,
    '/servicesweb/login/getUserByComany.action': colleagues,
    '/servicesweb/reservation/compileReservation.action': reserve,
    '/servicesweb/message/list.action': unread,
}
OPEN = {
    '/servicesweb/login/login.action': login,
    '/servicesweb/message/read.action': mark_read,
    '/hzypt1/login/loginAction!LoginVesrion': newer_version,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(urlsplit(self.path).query)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        self.answer(body + '&' + urlsplit(self.path).query)

    def answer(self, query):
        path = urlsplit(self.path).path
        q = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        if path in WITH_TOKEN:
            user = USERS.get(TOKENS.get(q.get('token', '')))
            self.send(WITH_TOKEN[path](user, q) if user else {'code': 900})
        elif path in OPEN:
            self.send(OPEN[path](q))
        elif path == DOWNLOAD:
            self.send_file(package_file(q), 'application/vnd.android.package-archive')
        elif path == '/servicesweb/file/getfile.action':
            name = DATA['images'].get(q.get('fileId', ''))
            self.send_file(name, name and mimetypes.guess_type(name)[0])
        else:
            self.send_error(404)

    def send(self, obj):
        self.send_bytes(json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send_file(self, name, content_type):
        if name is None:
            self.send_error(404)
            return
        with open(os.path.join(HERE, name), 'rb') as f:
            self.send_bytes(f.read(), content_type or 'application/octet-stream')

    def send_bytes(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print('serving on http://127.0.0.1:%d' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
