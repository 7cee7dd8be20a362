#!/usr/bin/env bash
# Starts the app in Robolectric as Android would: the manifest's Application, then its launcher
# activity, with the stand-in backend on localhost. Leaves target/start/screen.png and screen.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
missing=$(python3 - <<'PY'
import xml.etree.ElementTree as ET, os
A = '{http://schemas.android.com/apk/res/android}'
m = ET.parse('src/main/AndroidManifest.xml').getroot()
pkg, app = m.get('package'), m.find('application')
names = [app.get(A + 'name')]
for a in app.findall('activity'):
    for f in a.findall('intent-filter'):
        if any(c.get(A + 'name') == 'android.intent.category.LAUNCHER' for c in f.findall('category')):
            names.append(a.get(A + 'name'))
for n in names:
    n = pkg + n if n.startswith('.') else n
    if not os.path.exists('target/classes/' + n.replace('.', '/') + '.class'):
        print(n)
PY
)
if [ -n "$missing" ]; then
  echo "start: not in the build yet, so the app can't start: $missing" >&2
  exit 1
fi
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
echo "screen: target/start/screen.png"
cat target/start/screen.txt
