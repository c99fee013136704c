#!/usr/bin/env python3
"""Computes the flat dependency closure of the Android libraries listed in ROOTS
(Gradle-like: highest version wins, POM <packaging> decides aar vs jar, Kotlin
Multiplatform "root" artifacts are replaced by their -android/-jvm variant) and
prints <dependency> lines, each with a wildcard exclusion, to paste between the
GENERATED markers of pom.xml.

Why: Maven cannot resolve these graphs itself. Gradle-published POMs reference
AARs without <type>aar</type> (Maven then asks for a .jar that does not exist)
and pin siblings with hard ranges like [1.7.0] that conflict across libraries.

POMs are fetched with Maven itself (one `mvn dependency:resolve` per BFS level
on a throw-away POM), so only Maven's ordinary client talks to the registry.
Usage: python3 build-tools/gen_android_deps.py > deps.xml
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))

# (groupId, artifactId, version[, classifier])
ROOTS = [
    # media3: 1.4.1 lacks -hls and -cast here; 1.10.1 has all but -cast (1.10.0 only) and
    # -exoplayer-ima (no version served)
    *[('androidx.media3', a, '1.10.1') for a in (
        'media3-common', 'media3-exoplayer', 'media3-exoplayer-hls', 'media3-exoplayer-dash',
        'media3-datasource', 'media3-datasource-okhttp', 'media3-ui', 'media3-session')],
    ('androidx.media3', 'media3-cast', '1.10.0'),
    # Compose: as BOM 2024.12.01 (1.7.6 / material3 1.3.1), the 1.7 line that is served whole
    *[(g, a, '1.7.6') for g, a in (
        ('androidx.compose.runtime', 'runtime-android'),
        ('androidx.compose.runtime', 'runtime-saveable-android'),
        ('androidx.compose.ui', 'ui-android'),
        ('androidx.compose.foundation', 'foundation-android'),
        ('androidx.compose.animation', 'animation-android'),
        ('androidx.compose.material', 'material-android'),
        ('androidx.compose.material', 'material-icons-core-android'))],
    ('androidx.compose.material3', 'material3-android', '1.3.1'),
    ('com.facebook.react', 'react-android', '0.74.5', 'release'),
    ('androidx.core', 'core-ktx', '1.13.1'),
    ('androidx.appcompat', 'appcompat', '1.7.0'),
    ('androidx.activity', 'activity-ktx', '1.9.3'),
    ('androidx.fragment', 'fragment-ktx', '1.8.5'),
    ('androidx.recyclerview', 'recyclerview', '1.3.2'),
    ('androidx.viewpager', 'viewpager', '1.0.0'),
    ('androidx.viewpager2', 'viewpager2', '1.1.0'),
    ('androidx.constraintlayout', 'constraintlayout', '2.1.4'),
    *[('androidx.lifecycle', a, '2.8.7') for a in (
        'lifecycle-runtime-ktx', 'lifecycle-viewmodel-ktx', 'lifecycle-livedata-ktx',
        'lifecycle-process', 'lifecycle-service')],
    ('androidx.room', 'room-runtime', '2.6.1'),
    ('androidx.datastore', 'datastore-preferences', '1.1.1'),
    ('androidx.collection', 'collection-ktx', '1.4.5'),
    ('androidx.startup', 'startup-runtime', '1.1.1'),
    ('androidx.databinding', 'viewbinding', '8.5.2'),
    ('com.google.ads.interactivemedia.v3', 'interactivemedia', '3.40.0'),
    ('com.google.android.gms', 'play-services-cast-framework', '22.1.0'),
    ('com.google.android.gms', 'play-services-ads-identifier', '18.0.1'),
    ('com.android.billingclient', 'billing', '7.1.1'),   # 7.0.0 is not served
    ('com.github.bumptech.glide', 'glide', '4.16.0'),
    ('io.coil-kt', 'coil', '2.7.0'),
    ('com.squareup.okhttp3', 'okhttp', '4.12.0'),
    ('com.squareup.retrofit2', 'retrofit', '2.11.0'),
    ('com.squareup.retrofit2', 'converter-gson', '2.11.0'),
    ('com.google.firebase', 'firebase-messaging', '24.1.0'),
    ('com.google.code.gson', 'gson', '2.11.0'),
    ('com.google.dagger', 'dagger', '2.52'),
    ('com.google.guava', 'guava', '33.3.1-android'),
    ('org.jetbrains.kotlinx', 'kotlinx-coroutines-android', '1.8.1'),
    ('com.amazon.device', 'amazon-appstore-sdk', '3.0.3'),  # 3.0.5 is not served
    ('com.facebook.yoga', 'proguard-annotations', '1.19.0'),
    ('io.reactivex.rxjava2', 'rxjava', '2.2.21'),
    ('io.reactivex.rxjava2', 'rxandroid', '2.1.1'),
]
# pinned in pom.xml itself, never emitted
SKIP_GROUPS = {'org.jetbrains.kotlin'}
SCOPES = {'compile', 'runtime', None}


def pom_path(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"


def mvn_fetch(gavs):
    """Download POMs (and their parents) with Maven."""
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    d = tempfile.mkdtemp()
    deps = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
        f'</exclusion></exclusions></dependency>\n' for g, a, v in gavs)
    open(f'{d}/pom.xml', 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
        f'<dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-B', '-q', '-f', f'{d}/pom.xml', 'dependency:resolve',
                        f'-Dmaven.repo.local={M2}'], capture_output=True, text=True)
    if r.returncode != 0 and len(gavs) > 1:   # isolate the missing ones
        for x in gavs:
            mvn_fetch([x])
    elif r.returncode != 0:
        print(f'!! not served: {":".join(gavs[0])}', file=sys.stderr)


_served = {}


def fetch_metadata(gas):
    """maven-metadata.xml (the versions this registry serves) for each (g, a), via Maven."""
    gas = [x for x in gas if x not in _served and not os.path.exists(meta_path(*x))]
    if gas:
        d = tempfile.mkdtemp()
        deps = ''.join(
            f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>[0,)</version>'
            f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
            f'</exclusion></exclusions></dependency>\n' for g, a in gas)
        open(f'{d}/pom.xml', 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
            f'<dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', '-f', f'{d}/pom.xml', 'dependency:resolve',
                        f'-Dmaven.repo.local={M2}'], capture_output=True, text=True)


def meta_path(g, a):
    return f"{M2}/{g.replace('.', '/')}/{a}/maven-metadata-central.xml"


def served(g, a):
    if (g, a) not in _served:
        fetch_metadata([(g, a)])
        p = meta_path(g, a)
        _served[(g, a)] = re.findall(r'<version>([^<]+)</version>', open(p).read()) if os.path.exists(p) else []
    return _served[(g, a)]


SUBST = {}


def pick(g, a, v):
    """The requested version if served, else the lowest served newer release, else the newest."""
    vs = served(g, a)
    if v in vs or not vs:
        return v
    rel = [x for x in vs if not re.search(r'alpha|beta|rc|dev', x, re.I)] or vs
    newer = sorted((x for x in rel if vkey(x) > vkey(v)), key=vkey)
    w = newer[0] if newer else sorted(rel, key=vkey)[-1]
    SUBST[(g, a)] = (v, w)
    return w


def strip(tag):
    return tag.split('}')[-1]


def child(e, name):
    for c in e:
        if strip(c.tag) == name:
            return c
    return None


def text(e, name, default=None):
    c = child(e, name) if e is not None else None
    return c.text.strip() if c is not None and c.text else default


_models = {}


def model(g, a, v):
    """Minimal effective model: packaging, properties, dependencyManagement, dependencies."""
    key = (g, a, v)
    if key in _models:
        return _models[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        mvn_fetch([key])
    if not os.path.exists(p):
        _models[key] = None
        return None
    root = ET.parse(p).getroot()
    props, mgmt = {}, {}
    par = child(root, 'parent')
    if par is not None:
        pm = model(text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version'))
        if pm:
            props.update(pm['props']); mgmt.update(pm['mgmt'])
    props.update({'project.version': v, 'version': v, 'project.groupId': g,
                  'project.artifactId': a, 'pom.version': v})
    if par is not None:
        props['project.parent.version'] = text(par, 'version')
    pe = child(root, 'properties')
    if pe is not None:
        for c in pe:
            props[strip(c.tag)] = (c.text or '').strip()

    def interp(s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    def deps_of(e):
        out = []
        if e is None:
            return out
        for d in e:
            out.append(dict(g=interp(text(d, 'groupId')), a=interp(text(d, 'artifactId')),
                            v=interp(text(d, 'version')), type=text(d, 'type', 'jar'),
                            cls=text(d, 'classifier'), scope=text(d, 'scope'),
                            optional=text(d, 'optional') == 'true'))
        return out

    dm = child(root, 'dependencyManagement')
    for d in deps_of(child(dm, 'dependencies') if dm is not None else None):
        if d['scope'] == 'import' and d['v']:
            bm = model(d['g'], d['a'], d['v'])
            if bm:
                mgmt.update(bm['mgmt'])
        elif d['v']:
            mgmt[(d['g'], d['a'])] = d['v']
    deps = deps_of(child(root, 'dependencies'))
    for d in deps:
        if not d['v']:
            d['v'] = mgmt.get((d['g'], d['a']))
    m = dict(packaging=text(root, 'packaging', 'jar'), props=props, mgmt=mgmt, deps=deps,
             raw=open(p).read())
    _models[key] = m
    return m


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for x in parts:
        if x.isdigit():
            out.append((2, int(x), ''))
        else:
            q = x.lower()
            rank = {'alpha': 0, 'a': 0, 'beta': 1, 'b': 1, 'rc': 2, 'cr': 2}.get(
                re.sub(r'\d+', '', q), 3 if q in ('android', 'jre', 'release', 'final', 'ga') else 1.5)
            out.append((1, rank, q))
    return out


def norm_version(v):
    if v is None:
        return None
    v = v.strip()
    if v[:1] in '[(':   # a range: take its lower bound (or upper, if no lower)
        lo, _, hi = v[1:-1].partition(',')
        return (lo or hi).strip()
    return v


def is_kmp_root(g, a, m):
    return 'published-with-gradle-metadata' in m['raw'] and any(
        d['g'] == g and d['a'] in (a + '-android', a + '-jvm') for d in m['deps'])


def main():
    chosen = {}      # (g,a) -> version
    classifier = {}
    for r in ROOTS:
        chosen[(r[0], r[1])] = r[2]
        if len(r) > 3:
            classifier[(r[0], r[1])] = r[3]
    root_keys = {(r[0], r[1]) for r in ROOTS}
    while True:
        changed = False
        seen, frontier = set(), [(r[0], r[1]) for r in ROOTS]
        while frontier:
            fetch_metadata(frontier)
            mvn_fetch([(g, a, pick(g, a, chosen[(g, a)])) for g, a in frontier])
            nxt = []
            for ga in frontier:
                if ga in seen:
                    continue
                seen.add(ga)
                m = model(ga[0], ga[1], pick(ga[0], ga[1], chosen[ga]))
                if m is None:
                    continue
                # a root's optional deps count: react-android's POM marks all of them optional
                # (they belong to its classifier variants)
                is_root = ga in root_keys
                for d in m['deps']:
                    if d['scope'] not in SCOPES or (d['optional'] and not is_root) \
                            or d['g'] in SKIP_GROUPS:
                        continue
                    v = norm_version(d['v'])
                    if not v:
                        print(f'!! no version: {d} in {ga}', file=sys.stderr); continue
                    k = (d['g'], d['a'])
                    if k not in chosen or vkey(v) > vkey(chosen[k]):
                        if k in chosen and k in seen:
                            changed = True    # a higher version of an already expanded node
                        chosen[k] = v
                    if d['cls']:
                        classifier.setdefault(k, d['cls'])
                    if k not in seen:
                        nxt.append(k)
            frontier = nxt
        if not changed:
            break
    rows = []
    for (g, a) in sorted(seen):
        v = pick(g, a, chosen[(g, a)])
        m = model(g, a, v)
        if m is None:
            rows.append(f'<!-- not served: {g}:{a}:{v} -->'); continue
        cls = classifier.get((g, a))
        if (m['packaging'] == 'pom' and not cls) or is_kmp_root(g, a, m):
            continue
        typ = 'aar' if m['packaging'] in ('aar', 'pom') else 'jar'
        rows.append(
            f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            + (f'<classifier>{cls}</classifier>' if cls else '')
            + (f'<type>{typ}</type>' if typ != 'jar' else '')
            + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    print('\n'.join(rows))
    for (g, a), (v, w) in sorted(SUBST.items()):
        if (g, a) in seen:
            print(f'# not served: {g}:{a}:{v}, took {w}', file=sys.stderr)
    print(f'# {len(rows)} artifacts', file=sys.stderr)


if __name__ == '__main__':
    main()
