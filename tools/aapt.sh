#!/bin/sh
# Android resources for the Maven build (exec-maven-plugin runs it at generate-sources):
#   sh tools/aapt.sh <build dir> <framework-res.apk>
# 1. AARs, copied by maven-dependency-plugin to <build dir>/aar/<scope>/: classes.jar is
#    unpacked into classes/ (test scope: test-classes/), res/ and the manifest next to the .aar.
# 2. aapt compiles src/main/res and the AARs' res into <build dir>/aapt/resources.ap_ with each
#    defined resource pinned to the id the committed R.java gives it (generated public.xml),
#    and writes R classes for the AARs' packages to <build dir>/aapt/gen.
set -eu
command -v aapt >/dev/null || { echo "aapt.sh: no aapt; apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "${1:-target}" && T=$(cd "${1:-target}" && pwd)
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
R_JAVA=src/main/java/com/quamelia/ysmj/R.java
OUT=$T/aapt
rm -rf "$OUT" && mkdir -p "$OUT/pass1" "$OUT/pin/values" "$OUT/gen" "$T/classes" "$T/test-classes"

RES="-S src/main/res" EXTRA=""
for aar in "$T"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}; scope=$(basename "$(dirname "$aar")")
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar" AndroidManifest.xml res classes.jar)
  if [ "$scope" = test ]; then classes=$T/test-classes; else classes=$T/classes; fi
  [ ! -f "$dir/classes.jar" ] || (cd "$classes" && jar xf "$dir/classes.jar" && rm -f META-INF/MANIFEST.MF)
  if [ "$scope" != test ] && [ -d "$dir/res" ]; then
    RES="$RES -S $dir/res"
    EXTRA="$EXTRA${EXTRA:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
AAPT="aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK"
ASSETS="-A src/main/assets"

# R.java as "type name 0xid" lines (styleable: "styleable name {ids}"), the same for all steps.
awk '/public static final class/ { t = $5; next }
     /public static final int/ { s = $0; sub(/.*final int(\[\])? /, "", s); sub(/;.*/, "", s)
       n = s; sub(/ *=.*/, "", n); v = s; sub(/^[^=]*= */, "", v)
       if (t == "styleable") { if (s ~ /\{/) { gsub(/[{} ]/, "", v); m = split(v, a, ",") ; v = ""
                                 for (i = 1; i <= m; i++) v = v sprintf(i > 1 ? ",0x%08x" : "0x%08x", a[i]) } else next }
       else if (v !~ /^0x/) v = sprintf("0x%08x", v)
       print t, n, v }' "$R_JAVA" > "$OUT/committed.txt"

# Pass 1: which resources do the sources define?
$AAPT $RES -J "$OUT/pass1" --output-text-symbols "$OUT/pass1"

# public.xml: every committed entry that is defined, and every R.id (declared with
# <item type="id"/>, as aapt checks publics before it sees @+id in layouts).
awk 'NR == FNR { if ($1 == "int") d[$2 " " $3] = 1; next }
     FNR == 1 { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
     $1 == "id" { print "  <item type=\"id\" name=\"" $2 "\"/>" }
     $1 != "styleable" && ($1 == "id" || ($1 " " $2) in d) { print "  <public type=\"" $1 "\" name=\"" $2 "\" id=\"" $3 "\"/>" }
     END { print "</resources>" }' "$OUT/pass1/R.txt" "$OUT/committed.txt" > "$OUT/pin/values/public.xml"

# Pass 2: the resource apk Robolectric loads, and R classes for the AARs' packages.
$AAPT $RES $ASSETS -S "$OUT/pin" -F "$OUT/resources.ap_" -m -J "$OUT/gen" --output-text-symbols "$OUT" \
  ${EXTRA:+--extra-packages "$EXTRA"}
rm -f "$OUT/gen/com/quamelia/ysmj/R.java" "$OUT/gen/com/quamelia/ysmj/Manifest.java"   # the committed R.java and Manifest.java stand

# Fail if a resource that R.java lacks took an id R.java gives to another name (aapt hands
# unpinned resources the free slots); warn where R.java's styleable arrays differ from res.
awk 'NR == FNR { if ($1 == "styleable") s[$2] = $3; else n[$3] = $1 "/" $2; next }
     $1 == "int" && ($4 in n) && n[$4] != $2 "/" $3 { print "aapt.sh: " $2 "/" $3 " got " $4 ", which R.java gives " n[$4]; bad = 1 }
     $1 == "int[]" && ($3 in s) { v = $0; sub(/.*\{ */, "", v); sub(/ *\}.*/, "", v); gsub(/ /, "", v)
       if (v != s[$3]) print "aapt.sh: warning: styleable " $3 " is {" v "} in res, {" s[$3] "} in R.java" }
     END { exit bad }' "$OUT/committed.txt" "$OUT/R.txt"
