#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: takes classes.jar and res/ out of each AAR,
# then compiles src/main/res with Debian's aapt into R classes and the resource package
# that Robolectric loads (binary resources mode, through test_config.properties).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$work" "$gen" "$target/classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=(com.vellaza.baselib com.vellaza.infocenterlib)
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    done
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages+=("$package")
  # The old support libraries (needed by the slider's classes) repeat androidx's resources: R only.
  case $(basename "$aar") in com.android.support.*) continue ;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# Debian's aapt predates forms that newer libraries write: <id name=".."/> tags, an attribute
# named twice in one declare-styleable, a format given to a framework attribute, ids referred to
# before the line that adds them, and watch qualifiers. Rewrite them to the older form.
python3 - "$work" <<'PY'
import glob, re, sys
for path in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    fixed = re.sub(r'<id name=', '<item type="id" name=', text)
    fixed = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', fixed)
    def dedupe(m):
        seen = set()
        def keep(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr [^>]*?(/>|>.*?</attr>)', keep, m.group(0), flags=re.S)
    fixed = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, fixed, flags=re.S)
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)
for path in glob.glob(sys.argv[1] + '/*/res/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
PY
rm -rf "$work"/*/res/*watch*
# One assets folder: the libraries' assets (CountryCodePicker's among them), then the app's own.
assets=$target/merged-assets
rm -rf "$assets"
mkdir -p "$assets"
for dir in "$work"/*/assets "$base/src/main/assets"; do
  if [ -d "$dir" ]; then cp -r "$dir"/. "$assets"/; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$assets" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.fendaza.marvin
PROPS
