<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,bw.song.entity.User" %>
<html>
<body>
<table>
    <tr><th>id</th><th>name</th><th>age</th></tr>
    <% for (User user : (List<User>) request.getAttribute("users")) { %>
    <tr><td><%= user.getId() %></td><td><%= user.getName() %></td><td><%= user.getAge() %></td></tr>
    <% } %>
</table>
</body>
</html>
