#!/usr/bin/env bash
# The whole-tree command: compiles every source file but the pieces A.N.java (src/main/java, stubs/
# and the R classes) and lists javac's errors by file, so that each part sees what it still lacks.
#   bash build/whole-tree.sh          errors by file, then a count of files with errors
#   bash build/whole-tree.sh --own    the files that do not compile on their own (each file with an
#                                     error is left out and the rest compiled again until none fails):
#                                     the exclusion list for pom.xml
#   bash build/whole-tree.sh --pom    as --own, and writes that list into pom.xml
set -euo pipefail
cd "$(dirname "$0")/.."
# A build folder of its own (WHOLE_TREE_DIR, or a new one that goes at the end), so that several
# runs can go on beside each other and beside mvn.
if [ -n "${WHOLE_TREE_DIR:-}" ]; then out=$(realpath -m "$WHOLE_TREE_DIR"); rm -rf "$out"
else mkdir -p target; out=$(mktemp -d "$PWD/target/whole-tree.XXXX"); trap 'rm -rf "$out"' EXIT; fi
mkdir -p "$out/classes"
mvn -q -B -Dstyle.color=never -DbuildDir="$out/build" generate-sources dependency:build-classpath \
  -Dmdep.outputFile="$out/classpath.txt" >/dev/null
cp="$(cat "$out/classpath.txt"):$out/build/aar-classes"
find src/main/java stubs "$out/build/generated-sources/aapt" -name '*.java' 2>/dev/null \
  | grep -vE '/[^/]+\.[0-9]+\.java$' | sort > "$out/all.txt"

# -XDshould-stop.ifError=FLOW: javac goes on to its flow checks (uninitialised variables …) past
# the other errors, so that those show too.
compile() { # $1: list of files; prints "file<TAB>line: message" for each error
  javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 1000000 -proc:none -implicit:none -XDshould-stop.ifError=FLOW \
    -cp "$cp" -d "$out/classes" @"$1" 2>&1 \
    | awk '/^[^ ].*\.java:[0-9]+: error: /{if (e) print e; split($0,a,":"); sub(/^[^:]*:[0-9]+: error: /,"",$0); e = a[1] "\t" a[2] ": " $0; next}
           e && /^  symbol: /{sub(/^  symbol: +/,""); e = e " (" $0 ")"} END{if (e) print e}' || true
}

case "${1:-}" in
  --own|--pom)
    cp "$out/all.txt" "$out/in.txt"; : > "$out/out.txt"
    while :; do
      compile "$out/in.txt" | cut -f1 | sort -u > "$out/bad.txt"
      [ -s "$out/bad.txt" ] || break
      cat "$out/bad.txt" >> "$out/out.txt"
      grep -vxFf "$out/bad.txt" "$out/in.txt" > "$out/next.txt" || true
      mv "$out/next.txt" "$out/in.txt"
    done
    sort -u "$out/out.txt" | sed -E 's#^(src/main/java|stubs)/##' | grep -v "^$out" > "$out/excluded.txt"
    if [ "$1" = --pom ]; then
      awk -v list="$out/excluded.txt" '
        /EXCLUDED:/ {print; while ((getline l < list) > 0) print "            <exclude>" l "</exclude>"; skip=1; next}
        skip && /<exclude>/ {next}
        {skip=0; print}' pom.xml > "$out/pom.xml" && mv "$out/pom.xml" pom.xml
    fi
    echo "$(wc -l < "$out/in.txt") files compile on their own; $(wc -l < "$out/excluded.txt") do not:"
    cat "$out/excluded.txt";;
  *)
    compile "$out/all.txt" > "$out/errors.txt"
    awk -F'\t' '$1 != f {f = $1; print f} {print "    " $2}' "$out/errors.txt"
    echo "$(cut -f1 "$out/errors.txt" | sort -u | wc -l) files with errors, $(wc -l < "$out/errors.txt") errors";;
esac
