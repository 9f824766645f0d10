#!/bin/sh
# Makes, under the folder "$1", what the git launcher's example needs on this machine:
#   served/shop.git  a repository (branch main: README.txt, app/shop.exe) to serve over HTTP (GitHttpServer)
#   bin\git.exe      a link to the real git at the path that the launcher calls, "<executor path>\git.exe"
#                    (on this system a file named so in "$1", for the executor path "$1/bin")
set -e
mkdir -p "$1/work" "$1/served"
cd "$1/work"
git init -q -b main
echo "shop sources" > README.txt
mkdir -p app && echo "shop program" > app/shop.exe
git add -A
git -c user.name=example -c user.email=example@localhost commit -q -m "first version"
git clone -q --bare . ../served/shop.git
ln -sf "$(command -v git)" "../bin\\git.exe"
