/*
 * A singly linked ring whose tail points back to head. A shared cursor p is reset by add and get
 * and advanced by getNext, which cycles round the ring without end.
 */
package com.dortefen.newcar.seriesdetail.widget;

/**
 * 循环链表
 */
public class CircleLinkedList<T> {
    int size = 0;
    Node head = null;
    Node tail = null;
    Node p = null;

    public int length() {
        return size;
    }

    /**
     * Prepends, so add(a) then add(b) gives the order b, a. Updating tail.next keeps the ring
     * closed.
     */
    public void add(T element) {//添加到首端
        Node node = new Node(element);
        if (head == null) {
            head = node;
            tail = node;
            node.next = node;
        } else {
            node.next = head;
            head = node;//添加到首端
            tail.next = node;
        }

        p = head;
        size++;
    }

    /**
     * Walks from head and stops at tail, so an index past the end returns the last element. It
     * also moves the cursor to that node. On an empty list p is null, and reading p.data throws.
     */
    public T get(int index) {
        p = head;
        int count = 0;
        while (count != index && p != tail) {
            count++;
            p = p.next;
        }
        return (T) p.data;
    }

    public T getNext() {
        if (p == null) {
            return null;
        } else {
            T element = (T) p.data;
            p = p.next;
            return element;
        }
    }


    public boolean isEmpty() {
        return head == null;
    }

    public static class Node<T> {
        public Node next;
        public T data;

        public Node(T data) {
            this.data = data;
        }
    }
}
