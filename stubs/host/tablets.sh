#!/bin/bash
# Stand-in for a classroom of separate devices (see README): the stand-in servers in one network namespace and
# each tablet (the start command, AppHost) in its own, all joined by one bridge. Root and `ip` only. Run it from
# the project folder after one `mvn -o -q test-compile`; every tablet runs from the same target/.
#   stubs/host/tablets.sh start [SECONDS]   makes the namespaces NET-srv (10.9.0.1: SchoolServer on port 8080 and
#       ClassroomServer), NET-t (10.9.0.2, the teacher's tablet), NET-s (10.9.0.3) and NET-s2 (10.9.0.4, students'
#       tablets), starts the stand-ins and the tablets "teacher" and "student" for SECONDS (default 600)
#   stubs/host/tablets.sh tablet student2 [SECONDS]   starts one more student's tablet in NET-s2
#   stubs/host/tablets.sh stop              ends them all and removes the namespaces
# Tablet NAME follows target/tablets/NAME.in (one user action a line, see AppHost), prints its screens to
# target/tablets/NAME.out and saves its last screen to target/tablets/NAME.png. NET is $TABLETS_NET, default rk.
set -e
n=${TABLETS_NET:-rk}
dir=target/tablets
seconds=${2:-600}

# starts a command in a namespace in its own process group, kept in $dir/pids for stop
run() {
  ns=$1 out=$2
  shift 2
  setsid ip netns exec $n-$ns "$@" > $dir/$out.out 2>&1 < /dev/null &
  echo $! >> $dir/pids
}

tablet() {
  name=$1
  ns=$(case $name in teacher) echo t ;; student) echo s ;; *) echo s2 ;; esac)
  touch $dir/$name.in
  run $ns $name mvn -o -B -q surefire:test -Dtest=AppHost -Dapp.server=10.9.0.1:8080 -Dapp.seconds=$seconds \
    -Dapp.input=$dir/$name.in -Dapp.png=$dir/$name.png
}

case $1 in
start)
  mkdir -p $dir
  rm -f $dir/*.in $dir/*.out $dir/*.png
  # the network, as ../shared/classroom-net makes it
  for d in srv t s s2; do ip netns add $n-$d; ip netns exec $n-$d ip link set lo up; done
  ip netns exec $n-srv ip link add br0 type bridge
  ip netns exec $n-srv ip addr add 10.9.0.1/24 dev br0
  ip netns exec $n-srv ip link set br0 up
  i=2
  for d in t s s2; do
    ip link add $n-$d-a type veth peer name $n-$d-b
    ip link set $n-$d-a netns $n-srv
    ip link set $n-$d-b netns $n-$d
    ip netns exec $n-srv ip link set $n-$d-a master br0 up
    ip netns exec $n-$d ip addr add 10.9.0.$i/24 dev $n-$d-b
    ip netns exec $n-$d ip link set $n-$d-b up
    i=$((i+1))
  done
  run srv school java -Dstubs.listen=10.9.0.1 -cp target/test-classes stubs.server.SchoolServer 8080
  run srv classroom java -Dstubs.listen=10.9.0.1 -cp target/test-classes stubs.server.ClassroomServer
  tablet teacher
  tablet student
  ;;
tablet)
  seconds=${3:-600}
  tablet $2
  ;;
stop)
  for pid in $(cat $dir/pids 2>/dev/null); do kill -- -$pid 2>/dev/null || true; done
  rm -f $dir/pids
  for d in srv t s s2; do ip netns del $n-$d 2>/dev/null || true; done
  ;;
esac
