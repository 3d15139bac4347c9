#!/usr/bin/env bash
# Puts each copied AAR's classes.jar and libs/*.jar into target/classes and keeps its res/, R.txt and
# manifest in target/aar/<name>/ for the app's resource link.
set -euo pipefail
t="$1"
mkdir -p "$t/classes" "$t/aar"
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$t/aar/$n"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$aar" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 2>&1 \
      | { grep -v '^caution: excluded' || true; }
  done
  touch "$d/.done"
done
