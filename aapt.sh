#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes into the output folders (androidx.test's monitor
# into the test classes), and makes R (final ids) and the resource package Robolectric reads, from
# src/main/res and the AARs' res.
# Usage: aapt.sh <folder of .aar files> <R source folder> <build folder>
set -e
aars=$1; rdir=$2; target=$3
args=(); pkgs=me.iwf.photopicker
mkdir -p "$rdir" "$target/classes" "$target/test-classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        out=$target/classes
        case $(basename "$dir") in *.monitor|*espresso*) out=$target/test-classes ;; esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J "$rdir" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
