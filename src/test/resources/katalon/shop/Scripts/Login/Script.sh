# test case Login: the user name is read from the credentials
user=$(printf 'demo:secret' | cut -d: -f1)
[ "$user" = demo ] && echo "logged in as $user"
