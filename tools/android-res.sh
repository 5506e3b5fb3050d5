#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes for javac and surefire,
# target/aar-classes for kotlinc), adapts copies of their resources for Debian's aapt (v1) and
# compiles them with the app's into R classes (target/generated-sources/r) and the resources APK
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-classes $T/classes $T/generated-sources/r
pkgs=()
res=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/aar-classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    # material's resources go first: the leftmost -S wins.
    case "$d" in *material*) res=("$d/res" "${res[@]}") ;; *) res+=("$d/res") ;; esac
  fi
done
rm -rf $T/aar-classes/module-info.class $T/aar-classes/META-INF/versions $T/aar-classes/META-INF/MANIFEST.MF
cp -r $T/aar-classes/. $T/classes/

# aapt v1 and API 29's framework do not know what these resources use, so they are adapted:
for r in "${res[@]}"; do
  for dir in "$r"/*-v*; do   # folders for API 30 and up
    v=${dir##*-v}
    [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -ge 30 ] && rm -rf "$dir"
  done
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
    s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
    s#(<attr name="android:[^"]*") format="[^"]*"#$1#g;
    s#<attr format="[^"]*" (name="android:[^"]*")#<attr $1#g;
    s#\s*<attr name="android:lStar"\s*/>##g if /declare-styleable name="ColorStateListItem"/;'
  find "$r" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's#="\@id/#="\@+id/#g'
done
# material's <macro>s: each @macro/x is replaced by its value and the definitions go.
macros=$(cat "${res[0]}/values/values.xml" | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]*)">([^<]*)<\/macro>/g')
if [ -n "$macros" ]; then
  printf '%s\n' "$macros" > $T/macros.tsv
  grep -rl '@macro/\|<macro ' "${res[@]}" | xargs -r perl -pi -e '
    BEGIN { open my $f, "<", "'$T'/macros.tsv"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
    s#\@macro/([A-Za-z0-9_]+)#$m{$1}#g; s#\s*<macro name="[^"]*">[^<]*</macro>##g;'
fi

args=()
for r in "${res[@]}"; do args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${args[@]}" -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# androidx.core reads ColorStateListItem_android_lStar on API 31 and up: the index of its lStar.
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r | xargs -r perl -pi -e \
  's#(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)#$1 public static final int ColorStateListItem_android_lStar = $2;#'
