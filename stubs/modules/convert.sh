#!/bin/sh
# ImageMagick's convert as Commander runs it from its modules folder: hands on to Debian's imagemagick.
exec /usr/bin/convert "$@"
