#!/bin/sh
# Stands in for the modules folder's ImageMagick wrapper convert.sh: hands on to Debian's
# ImageMagick convert.
exec convert "$@"
