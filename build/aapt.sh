#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar-files/. Usage: build/aapt.sh <basedir> <target-dir>
#  1. installs Debian's aapt + android-framework-res if missing (as root, via apt-get)
#  2. unpacks each AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     so javac and surefire see the library classes (target/classes is on both class paths)
#  3. runs aapt over the app's res + every AAR's res => R.java for the app and each library package,
#     and a resource APK (target/resources.ap_) for Robolectric's binary resources mode
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=${1:-.}
TARGET=${2:-$BASE/target}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

# --- 1. tools ---------------------------------------------------------------
need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$FRAMEWORK_RES" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  echo "[aapt.sh] installing ${need[*]} with apt-get"
  SUDO=""; [ "$(id -u)" -eq 0 ] || SUDO="sudo -n"
  export DEBIAN_FRONTEND=noninteractive
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

# --- 2. unpack AARs ---------------------------------------------------------
CLASSES=$TARGET/classes
mkdir -p "$CLASSES" "$TARGET/aars"
shopt -s nullglob
for aar in "$TARGET"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$TARGET/aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -q -o "$jar" -d "$CLASSES"
    done
    touch "$dir/.unpacked"
  fi
done

# --- 3. aapt ----------------------------------------------------------------
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }   # the package an AndroidManifest.xml names
res_args=(-S "$BASE/src/main/res")   # first -S wins: the app's res override the libraries'
asset_args=(); [ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
pkgs=()
for dir in "$TARGET"/aars/*/; do
  has_res=false
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); has_res=true; fi
  # an R class for every library whose code may use one (own res, or R.txt listing its deps' res)
  if $has_res || [ -s "$dir/R.txt" ]; then
    pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
GEN=$TARGET/generated-sources/r
NEW=$TARGET/r-new
rm -rf "$NEW"; mkdir -p "$NEW" "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  -I "$FRAMEWORK_RES" \
  -J "$NEW" \
  --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"
# copy only changed R.java files, so an unchanged build does not recompile everything
(cd "$NEW" && find . -name '*.java') | while read -r f; do
  cmp -s "$NEW/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$NEW/$f" "$GEN/$f"; }
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do [ -f "$NEW/$f" ] || rm -f "$GEN/$f"; done
rm -rf "$NEW"

# --- 4. Robolectric's build-system config ------------------------------------
PKG=$(manifest_package "$BASE/src/main/AndroidManifest.xml")
CFG=$TARGET/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOF
echo "[aapt.sh] R.java for $PKG + $(echo "$extra" | tr : "\n" | wc -l) library packages; resource APK $TARGET/resources.ap_"
