# Writes one solid placeholder PNG: placeholder.py OUT RRGGBB [circle]
import struct, sys, zlib
out, rgb, circle = sys.argv[1], bytes.fromhex(sys.argv[2]), len(sys.argv) > 3
n = 48
rows = b''
for y in range(n):
    row = b'\0'
    for x in range(n):
        inside = not circle or (x - n / 2 + .5) ** 2 + (y - n / 2 + .5) ** 2 <= (n / 2) ** 2
        row += rgb + (b'\xff' if inside else b'\0')
    rows += row
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
open(out, 'wb').write(png)
