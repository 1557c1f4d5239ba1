#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, phase generate-sources):  aar-res.sh <project.build.directory> <project.basedir> <app package>
# Input : target/aar/main/*.aar (compile scope) and target/aar/all/*.aar (incl. test scope), copied there by maven-dependency-plugin.
# Output: AAR classes (classes.jar + libs/*.jar) unpacked into target/classes (test-only AARs into target/test-classes),
#         target/generated-sources/r/**/R.java (app R + one R per library package), target/resources.apk (aapt v1),
#         target/test-classes/com/android/tools/test_config.properties (tells Robolectric where the manifest/apk are).
set -euo pipefail
T=${1:?target dir}; B=${2:?basedir}; PKG=${3:?app package}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X="$T/aar/x"; GEN="$T/generated-sources/r"
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
S=(); P=(); seen=" "
for f in "$T"/aar/main/*.aar "$T"/aar/all/*.aar; do
  n=$(basename "$f" .aar); d="$X/$n"
  [ -d "$d" ] && continue                       # main AARs show up again in all/
  case "$f" in */main/*) out="$T/classes";; *) out="$T/test-classes";; esac
  unz "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 refuses the same enum/flag <attr> defined twice; support-compat 28 == androidx.core 1.0.0 (byte-identical res), so skip identical res dirs
    h=$(cd "$d/res" && find . -type f -print0 | LC_ALL=C sort -z | xargs -0 sha1sum | sha1sum | cut -c1-40)
    case "$seen" in *" $h "*) ;; *) seen="$seen$h "; S+=(-S "$d/res");; esac
  fi
  # every library whose R.txt is non-empty gets its own R class (its classes reference <lib package>.R at runtime)
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
# me.dm7.barcodescanner.core.R and .zbar.R are committed with their own numeric ids: not generated again
EXTRA=$(printf '%s\n' "${P[@]}" | grep -v '^me\.dm7\.barcodescanner\.' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.apk" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
echo "aar-res.sh: $(ls "$X" | wc -l) AARs, $(( ${#S[@]} / 2 )) res dirs, $(find "$GEN" -name R.java | wc -l) R classes -> $T/resources.apk"
