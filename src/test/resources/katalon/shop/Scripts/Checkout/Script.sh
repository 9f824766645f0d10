# test case Checkout: 10 less 10% must be 9
total=$((10 - 10 / 10))
echo "total is $total"
[ "$total" -eq 8 ] || { echo "total is $total, expected 8"; exit 1; }
