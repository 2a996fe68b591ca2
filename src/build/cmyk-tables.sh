#!/bin/sh
# Usage: cmyk-tables.sh <out-dir>
# Writes the CMYK profile tables that colorspace.CmykLookupTable reads from assets/cmyk/:
# <profile>_inputcurves.txt, <profile>_outputcurves.txt and <profile>_clut.txt for the three
# profiles AppSettings.getCmykProfileKey names (fogra39, USswopv2, gracol2013).
# They are not the printers' ICC data: they come from a plain formula, so the 33^3-row tables need
# not be kept in the repository. Format (one row a line, tokens split by one space, first token a
# row index that the reader drops):
#   inputcurves:  256 rows "i L a b", each i*257 (0..65535); 65535 is the table resolution R
#   clut:         33^3 rows "n C M Y K" in 0..65280, L slowest, b fastest; the grid point
#                 (iL, ia, ib) is Lab (iL*100/32, ia*8-128, ib*8-128), converted to sRGB (D50 -> D65
#                 Bradford, clamped), then C=(1-R-K)/(1-K), M=(1-G-K)/(1-K), Y=(1-B-K)/(1-K) with
#                 K=1-max(R,G,B)
#   outputcurves: 256 rows "i C M Y K", each (i/255)^gamma * 65535; the profiles differ only in this
#                 tone curve: gamma 1.00 (fogra39), 1.10 (USswopv2), 0.95 (gracol2013)
set -eu
OUT=$1
mkdir -p "$OUT"

awk 'BEGIN {
  for (i = 0; i < 256; i++) { v = i * 257; printf "%d %d %d %d\n", i, v, v, v }
}' > "$OUT/inputcurves.tmp"

awk 'function f3(t) { return t * t * t > 0.00885645 ? t * t * t : (t * 116 - 16) / 903.3 }
function enc(v) { v = v < 0.0031308 ? 12.92 * v : 1.055 * exp(log(v) / 2.4) - 0.055
  return v < 0 ? 0 : (v > 1 ? 1 : v) }
BEGIN {
  n = 0
  for (iL = 0; iL < 33; iL++) for (ia = 0; ia < 33; ia++) for (ib = 0; ib < 33; ib++) {
    L = iL * 100 / 32; A = ia * 8 - 128; B = ib * 8 - 128
    fy = (L + 16) / 116
    x = 0.96422 * f3(fy + A / 500); y = L > 8 ? fy * fy * fy : L / 903.3; z = 0.82521 * f3(fy - B / 200)
    X = x * 0.9555766 - y * 0.0230393 + z * 0.0631636
    Y = -x * 0.0282895 + y * 1.0099416 + z * 0.0210077
    Z = x * 0.0122982 - y * 0.020483 + z * 1.3299098
    r = enc(X * 3.2404542 - Y * 1.5371385 - Z * 0.4985314)
    g = enc(-X * 0.969266 + Y * 1.8760108 + Z * 0.041556)
    b = enc(X * 0.0556434 - Y * 0.2040259 + Z * 1.0572252)
    mx = r > g ? r : g; mx = mx > b ? mx : b
    k = 1 - mx
    if (k >= 1) { c = 0; m = 0; ye = 0 } else { c = (1 - r - k) / (1 - k); m = (1 - g - k) / (1 - k); ye = (1 - b - k) / (1 - k) }
    printf "%d %d %d %d %d\n", n++, int(c * 65280 + 0.5), int(m * 65280 + 0.5), int(ye * 65280 + 0.5), int(k * 65280 + 0.5)
  }
}' > "$OUT/clut.tmp"

for p in fogra39:1.00 USswopv2:1.10 gracol2013:0.95; do
  name=${p%%:*}; gamma=${p#*:}
  awk -v g="$gamma" 'BEGIN {
    for (i = 0; i < 256; i++) { v = i == 0 ? 0 : int(exp(g * log(i / 255)) * 65535 + 0.5); printf "%d %d %d %d %d\n", i, v, v, v, v }
  }' > "$OUT/${name}_outputcurves.txt"
  cp "$OUT/inputcurves.tmp" "$OUT/${name}_inputcurves.txt"
  cp "$OUT/clut.tmp" "$OUT/${name}_clut.txt"
done
rm -f "$OUT/inputcurves.tmp" "$OUT/clut.tmp"
